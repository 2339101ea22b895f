/*
 * Names every server interface the app calls and resolves each one to a request address. Relative
 * paths are prefixed with OtherFinals.URL_HEAD, or with URL_LOGIN_HEAD for the two entries built
 * with loginHost true. Paths that already begin with http are returned untouched.
 */
package com.yk.zph.finals;

/**
 * 接口代码：每个接口及其路径（相对于 OtherFinals.URL_HEAD，或以 http 开头的完整地址）
 */
public enum InterfaceFinals {
	LOGIN("/app/login/"),
	LOGIN2("/app/login2/", true),
	WX_LOGIN("/app/wx_login/"),
	/**
	 * These two are absolute WeChat OAuth addresses, and getUrl returns them unchanged.
	 */
	WX_ACCESS_TOKEN("https://api.weixin.qq.com/sns/oauth2/access_token"),
	WX_INFO("https://api.weixin.qq.com/sns/userinfo"),
	HOME_AD("/app/home_ad/"),
	HOMEDATA("/app/home_data/"),
	VERSION("/app/version/"),
	ABOUT_US_MOBLIE("/app/about_us/"),
	USER_INFO("/app/user_info/"),
	NEW_USER_INFO("/app/user_center_list/"),
	GROUP("/app/group/"),
	GET_LABEL("/app/labels/"),
	PRODUCT_STATE("/app/product_state/"),
	GET_CODE_NO_NUM("/app/code_no_num/"),
	GET_CODE_HAS_NUM("/app/code_has_num/"),
	WX_REGISTER("/app/wx_register/"),
	WX_BIND("/app/wx_bind/"),
	FIND_PSWD("/app/find_pswd/"),
	REGISTER("/app/register/"),
	USER_PROCOTOL("/app/user_protocol/"),
	AREA("/app/area/"),
	WX_PAY("/app/pay/"),
	SEND_SIGN("/app/send_sign/"),
	ADD_CART("/app/add_cart/"),
	ADD_CART2("/app/add_cart2/"),
	PRODUCTDETAIL("/app/get_product_detail/"),
	FAV_ON("/app/fav_on/"),
	FAV_OFF("/app/fav_off/"),
	TXTSEARCH("/app/search_product/"),
	SEARCH_STORE("/app/search_shop/"),
	PRODUCTTYPE("/app/client_category_products/"),
	IMGSEARCH("/app/image_search/"),
	REQUEST("/app/feedback/"),
	LOGIN_OUT("/app/logout/"),
	LOGIN_OUT2("/app/logout2/", true);

	private final String path;
	private final boolean loginHost;

	InterfaceFinals(String path) {
		this(path, false);
	}

	InterfaceFinals(String path, boolean loginHost) {
		this.path = path;
		this.loginHost = loginHost;
	}

	/** 完整的请求地址 */
	public String getUrl() {
		// For example, LOGIN2 resolves to URL_LOGIN_HEAD + "/app/login2/", while WX_INFO resolves
		// to its own full address.
		if (path.startsWith("http")) {
			return path;
		}
		return (loginHost ? OtherFinals.URL_LOGIN_HEAD : OtherFinals.URL_HEAD) + path;
	}
}
