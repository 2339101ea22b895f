/*
 * Gathers the links and counts for a user's account page. For waiting-to-pay, waiting-to-ship and
 * waiting-to-receive orders and for favourite shops and products, it pairs a link with a count. It
 * also holds links for all orders, the receiving address and charging, plus jifen, online_add and
 * shop_feeds. Every value, the counts included, is stored as a String, so nothing here parses or
 * adds them, and each stays null until its setter runs. The fields are scattered among the
 * accessors, but each getter and setter touches only its own field.
 */
package com.yk.zph.obj;

import java.io.Serializable;

public class UserCenterInfoObj implements Serializable {

    protected String user_rec_addr_url;
    protected String all_orders_url;
    /**
     * A count held as text. A caller that needs a number has to convert it and deal with null or
     * non-numeric text itself.
     */
    protected String wait_pay_order_qty;
    protected String fav_shop_qty;
    protected String jifen;// 积分
    protected String fav_product_url;
    protected String online_add;

    public String getOnline_add() {
        return online_add;
    }

    public void setOnline_add(String online_add) {
        this.online_add = online_add;
    }

    public String getShop_feeds() {
        return shop_feeds;
    }

    public void setShop_feeds(String shop_feeds) {
        this.shop_feeds = shop_feeds;
    }

    protected String shop_feeds;

    public String getWait_pay_order_qty() {
        return wait_pay_order_qty;
    }

    public void setWait_pay_order_qty(String wait_pay_order_qty) {
        this.wait_pay_order_qty = wait_pay_order_qty;
    }

    public String getWait_rec_order_url() {
        return wait_rec_order_url;
    }

    public void setWait_rec_order_url(String wait_rec_order_url) {
        this.wait_rec_order_url = wait_rec_order_url;
    }

    public String getWait_pay_order_url() {
        return wait_pay_order_url;
    }

    public void setWait_pay_order_url(String wait_pay_order_url) {
        this.wait_pay_order_url = wait_pay_order_url;
    }

    public String getWait_rec_order_qty() {
        return wait_rec_order_qty;
    }

    public void setWait_rec_order_qty(String wait_rec_order_qty) {
        this.wait_rec_order_qty = wait_rec_order_qty;
    }

    /**
     * Its link counterpart, wait_rec_order_url, is declared further down. The two are set
     * separately, and nothing keeps them consistent.
     */
    protected String wait_rec_order_qty;
    protected String wait_pay_order_url;

    public String getUser_rec_addr_url() {
        return user_rec_addr_url;
    }

    public void setUser_rec_addr_url(String user_rec_addr_url) {
        this.user_rec_addr_url = user_rec_addr_url;
    }

    public String getFav_product_url() {
        return fav_product_url;
    }

    public void setFav_product_url(String fav_product_url) {
        this.fav_product_url = fav_product_url;
    }

    protected String wait_ship_order_url;
    protected String wait_rec_order_url;
    protected String fav_shop_url;

    public String getAll_orders_url() {
        return all_orders_url;
    }

    public void setAll_orders_url(String all_orders_url) {
        this.all_orders_url = all_orders_url;
    }

    public String getFav_shop_url() {
        return fav_shop_url;
    }

    public void setFav_shop_url(String fav_shop_url) {
        this.fav_shop_url = fav_shop_url;
    }

    public String getFav_product_qty() {
        return fav_product_qty;
    }

    public void setFav_product_qty(String fav_product_qty) {
        this.fav_product_qty = fav_product_qty;
    }

    public String getWait_ship_order_url() {
        return wait_ship_order_url;
    }

    public void setWait_ship_order_url(String wait_ship_order_url) {
        this.wait_ship_order_url = wait_ship_order_url;
    }

    public String getFav_shop_qty() {
        return fav_shop_qty;
    }

    public void setFav_shop_qty(String fav_shop_qty) {
        this.fav_shop_qty = fav_shop_qty;
    }

    public String getUser_charge_url() {
        return user_charge_url;
    }

    public void setUser_charge_url(String user_charge_url) {
        this.user_charge_url = user_charge_url;
    }

    /**
     * Paired with wait_ship_order_url above. It is set through its own setter and is never derived
     * from the link.
     */
    protected String wait_ship_order_qty;
    protected String fav_product_qty;

    public String getWait_ship_order_qty() {
        return wait_ship_order_qty;
    }

    public void setWait_ship_order_qty(String wait_ship_order_qty) {
        this.wait_ship_order_qty = wait_ship_order_qty;
    }

    protected String user_charge_url;// 充值链接


    /**
     * Returned as text, like the order and favourite counts.
     */
    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }


}
