/*
 * Describes one display block: its title, title colour and visibility, images with their sizes,
 * more-link data, and nested lists of products, five-image entries, menus and notices. The
 * products field has two accessor pairs: getMobile_product_list creates an empty list when none is
 * set, while getProducts returns the field as it is, possibly null. The five_images, menus and
 * notices getters also store and return a new empty list on first read, so items added to a
 * returned list stay in this object.
 */
package com.yk.zph.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ShufflingObj implements Serializable {
    /**
     * Kept as text, like image_height, so sizes must be parsed before any arithmetic.
     */
    protected String image_width;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected String image_height;
    /**
     * Shared by the mobile_product_list and products accessors, so either setter replaces what
     * both getters return.
     */
    protected ArrayList<MobileProductListObj> products;
    /**
     * False until setTitle_visible is called, Java's value for an unassigned boolean field.
     */
    protected boolean title_visible;
    protected String floor_img;
    protected String title_color;

    public String getFloor_img() {
        return floor_img;
    }

    public void setFloor_img(String floor_img) {
        this.floor_img = floor_img;
    }

    protected String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Fills a null products field with a new empty list before returning it. getProducts then
     * returns that same list.
     */
    public ArrayList<MobileProductListObj> getMobile_product_list() {
        if (null == products) products = new ArrayList<MobileProductListObj>();
        return products;
    }

    public void setMobile_product_list(ArrayList<MobileProductListObj> mobile_product_list) {
        this.products = mobile_product_list;
    }

    protected String more_type;

    public String getMore_type() {
        return more_type;
    }

    public void setMore_type(String more_type) {
        this.more_type = more_type;
    }

    public String getProduct_category_name() {
        return product_category_name;
    }

    public void setProduct_category_name(String product_category_name) {
        this.product_category_name = product_category_name;
    }

    protected String product_category_name;
    protected String title;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMore_url() {
        return more_url;
    }

    public void setMore_url(String more_url) {
        this.more_url = more_url;
    }

    protected String more_url;

    public boolean isTitle_visible() {
        return title_visible;
    }

    public void setTitle_visible(boolean title_visible) {
        this.title_visible = title_visible;
    }

    public String getPoster_image() {
        return poster_image;
    }

    public void setPoster_image(String poster_image) {
        this.poster_image = poster_image;
    }

    protected String poster_image;

    /**
     * Returns null if no list was set and getMobile_product_list has not run yet.
     */
    public ArrayList<MobileProductListObj> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<MobileProductListObj> products) {
        this.products = products;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }


    public ArrayList<Img5Obj> getFive_images() {
        if (null == five_images) five_images = new ArrayList<Img5Obj>();
        return five_images;
    }

    public void setFive_images(ArrayList<Img5Obj> five_images) {
        this.five_images = five_images;
    }

    protected ArrayList<Img5Obj> five_images;// 五张图片

    public ArrayList<MenusObj> getMenus() {
        if (null == menus) menus = new ArrayList<MenusObj>();
        return menus;
    }

    public void setMenus(ArrayList<MenusObj> menus) {
        this.menus = menus;
    }

    protected ArrayList<MenusObj> menus;// 页签菜单
    protected ArrayList<MenusObj> notices;

    public ArrayList<MenusObj> getNotices() {
        if (null == notices) notices = new ArrayList<MenusObj>();
        return notices;
    }

    public void setNotices(ArrayList<MenusObj> notices) {
        this.notices = notices;
    }

    /**
     * Declared last, but getUrl and setUrl near the top already use it, which Java allows.
     */
    protected String url;
}
