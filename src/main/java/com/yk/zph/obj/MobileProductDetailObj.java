/*
 * Holds the full detail record of one product and its shop as a serializable set of fields, read
 * and written only through plain getters and setters, and nothing here computes or checks a value.
 * Several accessor pairs share one field under two names: cover_img is also product_image, name is
 * also product_name, and ninePhotos is also wechat_images, so a value set through one name is read
 * back through the other. is_fav has two readers and one setter. getNorms, getChildProducts and
 * getWechat_images put an empty list in place of a null on first read, while the other list
 * getters return null until a setter has run.
 */
package com.yk.zph.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fields are protected, so code in this package and subclasses can read them directly, which skips
 * the empty-list creation that some getters perform.
 */
public class MobileProductDetailObj implements Serializable {
    protected String shop_logo;// 店铺头像
    protected String shop_hot_line;// 店铺联系方式
    protected String url;// 商品详情页
    protected String type;// 类型
    protected String cover_img;// 封面
    protected String wechat_account;// 微信号
    protected String content;// 富文本
    protected ArrayList<String> shop_labels;// 店铺标签
    protected int group_join_qty;// 已参团人数
    /**
     * Kept apart from instant_total_qty below, and nothing in this class copies one into the
     * other, so each count has to be set through its own setter.
     */
    protected int promotion_total_qty;// 秒杀总数
    /**
     * Stays null until setChildProducts stores a list or getChildProducts puts an empty one here.
     */
    protected ArrayList<ChildProductsObj> childProducts;
    protected String shop_id;
    protected String hot_time;// 热捧时间
    protected String shop_name;
    protected String group_remain_time;// 拼团耗时
    protected String download_time;// 加入库时间
    protected String price_range;// 价格区间
    protected int instant_sale_qty;// 秒杀已出售
    /**
     * Held as text, while original_price is an int; this class never converts between the two, and
     * price and retail_price are separate fields as well.
     */
    protected String product_price;// 商品价格
    protected int group_mini_qty;// 拼团人数
    protected String retail_price;// 零售价
    protected String title;// 标题
    protected String name;// 商品名
    protected String instant_remain_time;// 秒杀耗时
    protected String product_id;// 商品 id
    protected String share_time;// 分享时间
    protected String size_exp;// 尺码
    protected boolean is_salable;// 是否可售
    protected String shop_city;// 店铺城市
    protected String promotion_startup_time;// 秒杀开始时间
    protected String video_img;// 视频封面
    /**
     * An int, so whatever unit the value uses is fixed by whoever sets it; nothing here scales or
     * formats it.
     */
    protected int original_price;// 原价
    protected int order_qty_mini;// 起订数量
    protected boolean free_shipping;// 包邮
    protected boolean presell;// 是否预售
    protected String daka_current_time;
    protected String group_startup_time;// 拼团开始时间
    /**
     * Reachable under two names: getNinePhotos returns it as it is, possibly null, while
     * getWechat_images first replaces a null with a new empty list.
     */
    protected ArrayList<String> ninePhotos;// 微信九宫图
    protected ArrayList<RecommendProductObj> series_beta_products;// 同系列商品
    protected String description;// 描述
    protected int promotion_sale_qty;// 秒杀已卖
    protected String shop_province;// 省份
    protected String color_exp;// 颜色
    protected int instant_total_qty;// 秒杀总数
    /**
     * Has no empty-list fallback, so getCover_img_list returns null until setCover_img_list has
     * run.
     */
    protected ArrayList<String> cover_img_list;// 封面图列表
    protected String product_category_name;// 商品类别
    protected String id;// 编号
    protected boolean shop_is_fav;// 商铺是否关注
    protected boolean is_fav;// 商品是否关注
    protected String fav_time;// 喜欢时间


    public String getDaka_current_time() {
        return daka_current_time;
    }

    public void setDaka_current_time(String daka_current_time) {
        this.daka_current_time = daka_current_time;
    }

    public String getPromotion_startup_time() {
        return promotion_startup_time;
    }

    public void setPromotion_startup_time(String promotion_startup_time) {
        this.promotion_startup_time = promotion_startup_time;
    }

    public String getPromotion_remain_time() {
        return promotion_remain_time;
    }

    public void setPromotion_remain_time(String promotion_remain_time) {
        this.promotion_remain_time = promotion_remain_time;
    }

    public int getPromotion_total_qty() {
        return promotion_total_qty;
    }

    public void setPromotion_total_qty(int promotion_total_qty) {
        this.promotion_total_qty = promotion_total_qty;
    }

    public int getPromotion_sale_qty() {
        return promotion_sale_qty;
    }

    public void setPromotion_sale_qty(int promotion_sale_qty) {
        this.promotion_sale_qty = promotion_sale_qty;
    }

    /**
     * Declared among the accessors instead of with the other fields; Java lets the getter and
     * setter above use it whatever its position.
     */
    protected String promotion_remain_time;// 秒杀耗时

    public String getGroup_startup_time() {
        return group_startup_time;
    }

    public void setGroup_startup_time(String group_startup_time) {
        this.group_startup_time = group_startup_time;
    }

    public String getGroup_remain_time() {
        return group_remain_time;
    }

    public void setGroup_remain_time(String group_remain_time) {
        this.group_remain_time = group_remain_time;
    }

    public int getGroup_mini_qty() {
        return group_mini_qty;
    }

    public void setGroup_mini_qty(int group_mini_qty) {
        this.group_mini_qty = group_mini_qty;
    }

    public int getGroup_join_qty() {
        return group_join_qty;
    }

    public void setGroup_join_qty(int group_join_qty) {
        this.group_join_qty = group_join_qty;
    }

    public int getInstant_total_qty() {
        return instant_total_qty;
    }

    public void setInstant_total_qty(int instant_total_qty) {
        this.instant_total_qty = instant_total_qty;
    }

    public String getInstant_startup_time() {
        return instant_startup_time;
    }

    public void setInstant_startup_time(String instant_startup_time) {
        this.instant_startup_time = instant_startup_time;
    }

    public int getInstant_sale_qty() {
        return instant_sale_qty;
    }

    public void setInstant_sale_qty(int instant_sale_qty) {
        this.instant_sale_qty = instant_sale_qty;
    }

    public String getInstant_remain_time() {
        return instant_remain_time;
    }

    public void setInstant_remain_time(String instant_remain_time) {
        this.instant_remain_time = instant_remain_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Declared after its accessors, like promotion_remain_time, and separate from
     * promotion_startup_time; the class never links the two start times.
     */
    protected String instant_startup_time;// 秒杀开始时间

    public String getWechat_account() {
        return wechat_account;
    }

    public void setWechat_account(String wechat_account) {
        this.wechat_account = wechat_account;
    }

    /**
     * A boolean read with a get prefix, unlike is_salable() and isShop_is_fav(), so callers must
     * use this exact name.
     */
    public boolean getPresell() {
        return presell;
    }

    public void setPresell(boolean presell) {
        this.presell = presell;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }

    public int getOrder_qty_mini() {
        return order_qty_mini;
    }

    public void setOrder_qty_mini(int order_qty_mini) {
        this.order_qty_mini = order_qty_mini;
    }

    /**
     * Also a boolean read with a get prefix. It stays false until setFree_shipping is called,
     * because Java gives an unassigned boolean field the value false.
     */
    public boolean getFree_shipping() {
        return free_shipping;
    }

    public void setFree_shipping(boolean free_shipping) {
        this.free_shipping = free_shipping;
    }

    /**
     * Returns the same field as getIs_fav further down. Neither method caches, so both always
     * agree, and setIs_fav is the only setter for it.
     */
    public boolean is_fav() {
        return is_fav;
    }

    /**
     * Unlike getWechat_images, this leaves a null field null. A caller that reaches the list
     * through this name must handle null.
     */
    public ArrayList<String> getNinePhotos() {
        return ninePhotos;
    }

    public void setNinePhotos(ArrayList<String> ninePhotos) {
        this.ninePhotos = ninePhotos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    /**
     * Reads cover_img, the field behind getCover_img, and setProduct_image writes that same field.
     * A set through either name changes what both getters return.
     */
    public String getProduct_image() {
        return cover_img;
    }

    public void setProduct_image(String product_image) {
        this.cover_img = product_image;
    }

    public String getProduct_category_name() {
        return product_category_name;
    }

    public void setProduct_category_name(String product_category_name) {
        this.product_category_name = product_category_name;
    }

    /**
     * Reads name, the same field as getName, and setProduct_name below overwrites it. The two
     * names are never stored separately.
     */
    public String getProduct_name() {
        return name;
    }

    public void setProduct_name(String product_name) {
        this.name = product_name;
    }

    /**
     * If no list is set, this stores a new empty list in ninePhotos and returns it. Items a caller
     * adds to the result therefore become part of this object, and getNinePhotos sees them
     * afterwards.
     */
    public ArrayList<String> getWechat_images() {
        if (null == ninePhotos) ninePhotos = new ArrayList<String>();
        return ninePhotos;
    }

    /**
     * Stores the given list itself, including null. After a null, the next getWechat_images call
     * creates an empty list again.
     */
    public void setWechat_images(ArrayList<String> wechat_images) {
        this.ninePhotos = wechat_images;
    }

    protected ArrayList<String> norms;

    /**
     * Never returns null, because a missing list is replaced by an empty one stored in the field.
     * Additions to the returned list persist in this object.
     */
    public ArrayList<String> getNorms() {
        if (null == norms) norms = new ArrayList<String>();
        return norms;
    }

    public void setNorms(ArrayList<String> norms) {
        this.norms = norms;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    /**
     * Width and height are strings, so any numeric use needs parsing outside this class.
     */
    public String getImage_width() {
        return image_width;
    }

    public void setImage_width(String image_width) {
        this.image_width = image_width;
    }

    public String getImage_height() {
        return image_height;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }

    protected String image_width;// 宽
    protected String image_height;// 高

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    /**
     * price is independent of product_price and retail_price. Setting one leaves the others
     * unchanged.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    protected String price;// 售价

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    protected String inventory;// 库存

    public String getColor_exp() {
        return color_exp;
    }

    public void setColor_exp(String color_exp) {
        this.color_exp = color_exp;
    }

    public String getSize_exp() {
        return size_exp;
    }

    public void setSize_exp(String size_exp) {
        this.size_exp = size_exp;
    }

    /**
     * Same pattern as getNorms: a null field becomes a stored empty list before it is returned, so
     * this getter never gives null.
     */
    public ArrayList<ChildProductsObj> getChildProducts() {
        if (null == childProducts) childProducts = new ArrayList<ChildProductsObj>();
        return childProducts;
    }

    public void setChildProducts(ArrayList<ChildProductsObj> childProducts) {
        this.childProducts = childProducts;
    }

    public String getPrice_range() {
        return price_range;
    }

    public void setPrice_range(String price_range) {
        this.price_range = price_range;
    }

    public String getCustomer_service_url() {
        return customer_service_url;
    }

    public void setCustomer_service_url(String customer_service_url) {
        this.customer_service_url = customer_service_url;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    protected String customer_service_url;// 客服链接
    protected String shop_url;// 全部商品链接

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public void setShop_logo(String shop_logo) {
        this.shop_logo = shop_logo;
    }

    public String getShop_hot_line() {
        return shop_hot_line;
    }

    public void setShop_hot_line(String shop_hot_line) {
        this.shop_hot_line = shop_hot_line;
    }

    /**
     * May return null, because no empty list is created here.
     */
    public ArrayList<String> getShop_labels() {
        return shop_labels;
    }

    public void setShop_labels(ArrayList<String> shop_labels) {
        this.shop_labels = shop_labels;
    }

    public boolean isShop_is_fav() {
        return shop_is_fav;
    }

    public void setShop_is_fav(boolean shop_is_fav) {
        this.shop_is_fav = shop_is_fav;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShop_city() {
        return shop_city;
    }

    public void setShop_city(String shop_city) {
        this.shop_city = shop_city;
    }

    public String getShop_province() {
        return shop_province;
    }

    public void setShop_province(String shop_province) {
        this.shop_province = shop_province;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    protected String video_url;

    /**
     * Named after the field itself, while the setter uses the setIs_ form. The reader and writer
     * names therefore differ.
     */
    public boolean is_salable() {
        return is_salable;
    }

    public void setIs_salable(boolean is_salable) {
        this.is_salable = is_salable;
    }

    public String getHot_time() {
        return hot_time;
    }

    public void setHot_time(String hot_time) {
        this.hot_time = hot_time;
    }

    public String getFav_time() {
        return fav_time;
    }

    public void setFav_time(String fav_time) {
        this.fav_time = fav_time;
    }

    public String getDownload_time() {
        return download_time;
    }

    public void setDownload_time(String download_time) {
        this.download_time = download_time;
    }

    public String getShare_time() {
        return share_time;
    }

    public void setShare_time(String share_time) {
        this.share_time = share_time;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    protected String product_url;// 商品链接

    /**
     * Returns the stored reference or null; the list is never created here.
     */
    public ArrayList<String> getCover_img_list() {
        return cover_img_list;
    }

    public void setCover_img_list(ArrayList<String> cover_img_list) {
        this.cover_img_list = cover_img_list;
    }

    /**
     * May return null until setSeries_beta_products stores a list.
     */
    public ArrayList<RecommendProductObj> getSeries_beta_products() {
        return series_beta_products;
    }

    public void setSeries_beta_products(ArrayList<RecommendProductObj> series_beta_products) {
        this.series_beta_products = series_beta_products;
    }


}
