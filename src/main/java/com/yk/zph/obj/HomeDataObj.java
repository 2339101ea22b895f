/*
 * Serializable home-page configuration holding page URLs, a logo, a title color, hot search words,
 * and lists of images and carousel ads. Each list getter replaces null with an empty list stored
 * in its field, so it never returns null and items added to the returned list persist; string
 * getters may return null. Several accessor names differ from their fields, for example
 * getMobile_image for mobile_images and getProduct_hot_word for product_hot_words.
 */
package com.yk.zph.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主页中的数据
 * 
 * 
 */
public class HomeDataObj implements Serializable {

	protected String about_us_url;// 关于我们的Url
	protected String shop_cart_url;// 购物车URL
	protected String shop_news_url;// 消息中心Url
	protected ArrayList<MobileImageObj> mobile_images;
	protected String logo;// 首页显示的Logo
	protected String myhome_url;// 我的页面URL
	protected String title_bgcolor;// TITLE背景颜色
	protected String down_url;
	protected String category_url;// 分类URL
	protected ArrayList<String> product_hot_words;// 商品关键词
	protected ArrayList<String> shop_hot_words;// 商铺关键词
	protected String type;
	protected String url;
	protected ArrayList<ShufflingObj> shuffling;// 轮播广告数据

	public String getAbout_us_url() {
		return about_us_url;
	}

	public void setAbout_us_url(String about_us_url) {
		this.about_us_url = about_us_url;
	}

	public String getShop_cart_url() {
		return shop_cart_url;
	}

	public void setShop_cart_url(String shop_cart_url) {
		this.shop_cart_url = shop_cart_url;
	}

	public String getShop_news_url() {
		return shop_news_url;
	}

	public void setShop_news_url(String shop_news_url) {
		this.shop_news_url = shop_news_url;
	}

	/**
	 * Plural field, singular accessor; bean or reflection tools that map by name see these as
	 * different properties.
	 */
	public ArrayList<MobileImageObj> getMobile_image() {
		if (mobile_images == null) {
			mobile_images = new ArrayList<MobileImageObj>();
		}
		return mobile_images;
	}

	/**
	 * Null is allowed here; the next getMobile_image call replaces it with a fresh empty list.
	 */
	public void setMobile_image(ArrayList<MobileImageObj> mobile_image) {
		this.mobile_images = mobile_image;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMyhome_url() {
		return myhome_url;
	}

	public void setMyhome_url(String myhome_url) {
		this.myhome_url = myhome_url;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getCategory_url() {
		return category_url;
	}

	public void setCategory_url(String category_url) {
		this.category_url = category_url;
	}

	public String getTitle_bgcolor() {
		return title_bgcolor;
	}

	public void setTitle_bgcolor(String title_bgcolor) {
		this.title_bgcolor = title_bgcolor;
	}

	/**
	 * As with the other lists, getShuffling stores and returns an empty list in place of null.
	 */
	public ArrayList<ShufflingObj> getShuffling() {
		if (shuffling == null) {
			shuffling = new ArrayList<ShufflingObj>();
		}
		return shuffling;
	}

	/**
	 * A second accessor pair over shop_cart_url, so a value set through either setter shows
	 * through both getters.
	 */
	public String getShop_cart() {
		return shop_cart_url;
	}

	public void setShop_cart(String shop_cart) {
		this.shop_cart_url = shop_cart;
	}

	public void setShuffling(ArrayList<ShufflingObj> shuffling) {
		this.shuffling = shuffling;
	}

	/**
	 * getProduct_hot_word and getShop_hot_word fill in empty lists the same way, so hot-word
	 * lookups never see null.
	 */
	public ArrayList<String> getProduct_hot_word() {
		if (product_hot_words == null) {
			product_hot_words = new ArrayList<String>();
		}
		return product_hot_words;
	}

	public void setProduct_hot_word(ArrayList<String> product_hot_word) {
		this.product_hot_words = product_hot_word;
	}

	public ArrayList<String> getShop_hot_word() {
		if (shop_hot_words == null) {
			shop_hot_words = new ArrayList<String>();
		}
		return shop_hot_words;
	}

	public void setShop_hot_word(ArrayList<String> shop_hot_word) {
		this.shop_hot_words = shop_hot_word;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
