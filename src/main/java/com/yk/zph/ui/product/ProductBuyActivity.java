/*
 * Lets the user choose how many of a product to add to the cart, either as one variant picked by
 * color and size tags or as counts per variant row, and posts the choice. refreshView starts in
 * "one" mode and calls setList, which builds deduplicated tags and the per-row count list from the
 * product's child rows. Tag taps go through addBuyType and checkLast to load the matching row's
 * ids, stock and price, while the steppers keep counts within stock. The OK button validates,
 * sends ADD_CART once or ADD_CART2 per counted row, and onSuccess acts on the last reply.
 */
package com.yk.zph.ui.product;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.zph.BaseInteractActivity;
import com.yk.zph.R;
import com.yk.zph.adapter.BuyNumAdapter;
import com.yk.zph.adapter.OnCustomListener;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.CartObj;
import com.yk.zph.obj.ChildProductsObj;
import com.yk.zph.obj.MobileProductDetailObj;
import com.yk.zph.obj.UserObj;
import com.yk.zph.ui.ShoppingWebActivity;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.util.StrParseUtil;
import com.yk.zph.widget.CommonTitle;
import com.yk.zph.widget.FlowLayout;
import com.yk.zph.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductBuyActivity extends BaseInteractActivity implements
        View.OnClickListener {

    private MobileProductDetailObj data;
    private LinearLayout ll_one, ll_some, ll_select;
    private TextView tv_buy_one, tv_buy_some, tv_num, tv_name, tv_price,
            tv_need_pay, tv_last_num, tv_type1_name, tv_type2_name,tv_ok;
    private View view_line_left, view_line_right;
    private ImageView iv_pic, iv_sub, iv_add;
    /**
     * hasChild is true when the product has child rows; has_color and has_size turn false when no
     * row carries that value, and addBuyType then counts that dimension as already chosen.
     */
    private boolean hasChild = false, has_color = true, has_size = true;
    /**
     * type is "one" or "some" and picks the request path tv_ok takes; child_id and combi_id name
     * the row matched by checkLast.
     */
    private String type, id, child_id,combi_id,products;
    /**
     * buynum and last_num are the count and stock of "one" mode; all_num is the summed stock of
     * all child rows, shown while no full variant is chosen.
     */
    private int buynum = 0, last_num = 0,all_num=0;
    /**
     * total_one is buynum times item_price for "one" mode; total_two is the running sum of row
     * price times row count for "some" mode.
     */
    private float total_one = 0, total_two = 0,item_price=0;
    private DisplayImageOptions options;
    private BuyNumAdapter numAdapter;
    private ArrayList<ChildProductsObj> list_num;
    private MyListView lv_num;
    private ArrayList<String> list_typeone, list_typetwo;
    private FlowLayout fl_type_one, fl_type_two;
    private boolean isSelect_one = false, isSelect_two = false;
    /**
     * check1 and check2 hold the tapped color and size, or "" after a tag is cleared.
     */
    private String check1, check2;
    private int count=2;
    /** Replies still to come for the rows that "some" mode sent. */
    private int cart_rows = 0;

    public ProductBuyActivity() {
        super(R.layout.act_product_select);
    }

    @Override
    protected void getData() {
        data = (MobileProductDetailObj) getIntent().getSerializableExtra("data");
        id=data.getId();
    }

    /**
     * Sends the single-mode request; a missing child_id goes out as "" so the map always carries
     * product_item_id.
     */
    private void AddToCart(){
        BaseAsyncTask<UserObj> baseAsyncTask=new BaseAsyncTask<UserObj>(ProductBuyActivity.this,UserObj.class, InterfaceFinals.ADD_CART);
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("product_id",id);
        if (child_id==null||TextUtils.isEmpty(child_id)){
            child_id="";
        }
        map.put("product_item_id",child_id);
        map.put("num",""+buynum);
        baseAsyncTask.execute(map);
    }

    /**
     * Sends one row of "some" mode; combi_id and buynum are read at call time, so the caller sets
     * both before each call, and an empty combi_id goes out as "0".
     */
    private void AddToCart2(){
        BaseAsyncTask<UserObj> baseAsyncTask=new BaseAsyncTask<UserObj>(ProductBuyActivity.this,UserObj.class, InterfaceFinals.ADD_CART2);
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("product_id",id);
        if (combi_id==null||TextUtils.isEmpty(combi_id)){
            combi_id="0";
        }
        map.put("combi_id",combi_id);
        map.put("product_num",""+buynum);
        baseAsyncTask.execute(map);
    }

    @Override
    protected void findView() {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_sub = (ImageView) findViewById(R.id.iv_sub);
        iv_sub.setOnClickListener(this);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        tv_buy_one = (TextView) findViewById(R.id.tv_buy_one);
        tv_buy_one.setOnClickListener(this);
        tv_buy_some = (TextView) findViewById(R.id.tv_buy_some);
        tv_buy_some.setOnClickListener(this);
        tv_ok=(TextView)findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);

        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_last_num = (TextView) findViewById(R.id.tv_last_num);
        tv_type1_name = (TextView) findViewById(R.id.tv_type1_name);
        tv_type2_name = (TextView) findViewById(R.id.tv_type2_name);
        tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);

        view_line_left = findViewById(R.id.view_line_left);
        view_line_right = findViewById(R.id.view_line_right);

        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_some = (LinearLayout) findViewById(R.id.ll_some);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        fl_type_one = (FlowLayout) findViewById(R.id.fl_type_one);
        fl_type_two = (FlowLayout) findViewById(R.id.fl_type_two);
        list_typeone = new ArrayList<String>();
        list_typetwo = new ArrayList<String>();

        lv_num = (MyListView) findViewById(R.id.lv_num);
        list_num = new ArrayList<ChildProductsObj>();
        numAdapter = new BuyNumAdapter(ProductBuyActivity.this, list_num);
        lv_num.setAdapter(numAdapter);
        numAdapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int index) {
                // Per-row stepper for "some" mode: the count stays between 0 and the row's parsed
                // inventory, and total_two moves by one row price per step, e.g. two add taps on a
                // row priced "12.5" raise total_two by 25.0.
                int num = list_num.get(index).getBuy_num();
                switch (v.getId()) {
                    case R.id.iv_sub:
                        if (num > 0) {
                            num--;
                            list_num.get(index).setBuy_num(num);
                            total_two -= StrParseUtil.parseFloat(list_num.get(index).getPrice());
                        }
                        break;
                    case R.id.iv_add:
                        int last = (int) StrParseUtil.parseFloat(list_num.get(index).getInventory());
                        if (num < last) {
                            num++;
                            list_num.get(index).setBuy_num(num);
                            total_two += StrParseUtil.parseFloat(list_num.get(index).getPrice());

                        }
                        break;
                    default:
                        break;
                }
                numAdapter.notifyDataSetChanged();

                tv_need_pay.setText("￥" + total_two);

            }

            @Override
            public void onCustomerListener(View v, int pos_father, int pos_child) {

            }
        });


        //显示图片的配置
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)//在图片加载前是否先重置view
                .cacheOnDisk(true)//是否在disk(硬盘)上缓存图片
                .cacheInMemory(true)//是否在内存缓存图片
                .considerExifParams(true)//ExifInterface支持jpeg
                .bitmapConfig(Bitmap.Config.RGB_565)//设置最低配置
                .showImageForEmptyUri(R.drawable.ic_default_img) //设置图片为空(null)时的显示
                .showImageOnFail(R.drawable.ic_default_img) //设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.ic_default_img) //设置图片加载等待时显示的图片
                .build();
    }

    @Override
    protected void refreshView() {
        // Title text comes from the product and its color from the "title_color" preference.
        CommonTitle commonTitle = new CommonTitle(this);
        commonTitle.setTitle(data.getTitle());

        String color = PrefUtil.getStringPreferences(this, "title_color");
        commonTitle.setTitleColor(color);

        // Starts in "one" mode; this runs before setList, so hasChild is still false here and
        // setList itself shows or hides ll_one and ll_some.
        onClick(tv_buy_one);

        // An empty cover list gets one "" entry so get(0) has an item; the loader then shows
        // ic_default_img through showImageForEmptyUri.
        if (data.getCover_img_list() == null || data.getCover_img_list().size() == 0) {
            ArrayList<String> l = new ArrayList<String>();
            l.add("");
            data.setCover_img_list(l);
        }
        ImageLoader.getInstance().displayImage(data.getCover_img_list().get(0), iv_pic, options);

        tv_name.setText(data.getProduct_name());

        tv_price.setText(data.getPrice_range());

        setList();

        tv_num.setSelected(true);

        // Both tag rows are cleared before rebuilding, and a dimension with no values hides its
        // flow layout.
        fl_type_one.removeAllViews();
        fl_type_two.removeAllViews();
        if (!list_typeone.isEmpty()) {
            for (int i = 0; i < list_typeone.size(); i++) {
                addBuyType(fl_type_one, i, "one");
            }
        } else {
            fl_type_one.setVisibility(View.GONE);
        }

        if (!list_typetwo.isEmpty()) {
            for (int i = 0; i < list_typetwo.size(); i++) {
                addBuyType(fl_type_two, i, "two");
            }
        } else {
            fl_type_two.setVisibility(View.GONE);
        }
    }

    private void setList() {
        // With child rows the screen offers tags and per-row counts; without them, the product's
        // own inventory and price drive "one" mode directly.
        ArrayList<ChildProductsObj> obj = data.getChildProducts();

        if (obj != null && !obj.isEmpty()) {
            hasChild = true;
            ll_one.setVisibility(View.VISIBLE);

            tv_type1_name.setText("颜色");
            tv_type2_name.setText("尺寸");

            ArrayList<String> color_vals = new ArrayList<String>();
            ArrayList<String> size_vals = new ArrayList<String>();
            for (int i = 0; i < obj.size(); i++) {
                // Every row count starts at 0, so "some" mode opens with nothing picked.
                obj.get(i).setBuy_num(0);
                String color = obj.get(i).getColor_val();
                String size = obj.get(i).getSize_val();
                if (!TextUtils.isEmpty(color)) {
                    color_vals.add(color);
                }
                if (!TextUtils.isEmpty(size)) {
                    size_vals.add(size);
                }
            }

            // Keeps each value's first occurrence in order by checking all earlier entries, e.g.
            // colors red, blue, red give the tags red and blue; sizes below go through the same
            // pass.
            for (int i = 0; i < color_vals.size(); i++) {
                if (i > 0) {
                    int num = 0;
                    for (int j = 0; j < i; j++) {
                        if (color_vals.get(i).equals(color_vals.get(j))) {
                            num++;
                        }
                    }
                    if (num == 0) {
                        list_typeone.add(color_vals.get(i));
                    }

                } else {
                    list_typeone.add(color_vals.get(i));
                }
            }

            for (int i = 0; i < size_vals.size(); i++) {
                if (i > 0) {
                    int num = 0;
                    for (int j = 0; j < i; j++) {
                        if (size_vals.get(i).equals(size_vals.get(j))) {
                            num++;
                        }
                    }
                    if (num == 0) {
                        list_typetwo.add(size_vals.get(i));
                    }

                } else {
                    list_typetwo.add(size_vals.get(i));
                }
            }

            // A dimension no row fills is hidden and marked absent, which addBuyType and tv_ok
            // then treat as not needing a choice.
            if (list_typeone.isEmpty()) {
                has_color = false;
                tv_type1_name.setVisibility(View.GONE);
            } else {
                has_color = true;
                tv_type1_name.setVisibility(View.VISIBLE);
            }

            if (list_typetwo.isEmpty()) {
                has_size = false;
                tv_type2_name.setVisibility(View.GONE);
            } else {
                has_size = true;
                tv_type2_name.setVisibility(View.VISIBLE);
            }

            list_num.addAll(obj);
            numAdapter.notifyDataSetChanged();

            // Sums row inventories parsed as floats into the int all_num, e.g. stocks "3" and "5"
            // give 8; this total is what shows until both tags pick one row.
            for (int i = 0; i < list_num.size(); i++) {
                all_num += StrParseUtil.parseFloat(list_num.get(i).getInventory());
            }
            last_num = all_num;
            // No single row is chosen yet, so no unit price applies.
            item_price=0;
            if (last_num > 0) {
                tv_last_num.setText("剩余库存" + last_num + "件");
                tv_num.setText("1");
            } else {
                tv_last_num.setText("剩余库存0件");
                tv_num.setText("0");
            }
        } else {
            hasChild = false;
            ll_one.setVisibility(View.GONE);
            ll_some.setVisibility(View.GONE);
            // Without child rows, one item is preset when stock exists and the total is that count
            // times the product price, e.g. stock 4 and price "9.9" show ￥9.9.
            last_num = (int) StrParseUtil.parseFloat(data.getInventory());//库存
            if (last_num > 0) {
                tv_num.setText("1");
                buynum = 1;
            } else {
                tv_num.setText("0");
                buynum = 0;
            }
            item_price=StrParseUtil.parseFloat(data.getPrice());
            total_one=buynum*item_price;
            tv_need_pay.setText("￥" + total_one);
            tv_last_num.setText("剩余库存" + last_num + "件");
        }
    }

    /**
     * Inflates one tag for list_typeone or list_typetwo at index and adds it to layout; the type
     * string picks which list it reads and which of check1 or check2 a tap writes.
     */
    private void addBuyType(FlowLayout layout, final int index, final String type) {
        View view = LayoutInflater.from(this).inflate(R.layout.gv_item_buy_type, layout, false);
        final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        final ImageView iv_check = (ImageView) view.findViewById(R.id.iv_check);
        if ("one".equals(type)) {
            tv_name.setText(list_typeone.get(index));
        } else {
            tv_name.setText(list_typetwo.get(index));
        }
        tv_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the selected tag clears it; tapping another clears every tag in the same
                // layout first, so at most one tag per dimension stays selected.
                if (tv_name.isSelected()) {
                    tv_name.setSelected(false);
                    iv_check.setVisibility(View.INVISIBLE);
                    if ("one".equals(type)) {
                        check1 = "";
                        isSelect_one = false;
                    } else {
                        check2 = "";
                        isSelect_two = false;
                    }


                } else {
                    reset(layout);
                    tv_name.setSelected(true);
                    iv_check.setVisibility(View.VISIBLE);
                    if ("one".equals(type)) {
                        check1 = list_typeone.get(index);
                        isSelect_one = true;
                    } else {
                        check2 = list_typetwo.get(index);
                        isSelect_two = true;
                    }
                }

                // An absent dimension is always counted as chosen, so a product with only sizes
                // needs just a size tap to reach checkLast.
                if (!has_color) {
                    isSelect_one = true;
                }
                if (!has_size) {
                    isSelect_two = true;
                }

                if (isSelect_one && isSelect_two) {
                    checkLast();
                } else {//只要有未选择的，就要重新计算
                    // While either dimension is open the price is unknown, so the total drops to 0
                    // and the stock shown falls back to the all-row sum.
                    item_price=0;
                    total_one=0;
                    if (all_num > 0) {
                        tv_last_num.setText("剩余库存" + all_num + "件");
                        tv_num.setText("1");
                        buynum = 1;
                    } else {
                        tv_last_num.setText("剩余库存0件");
                        tv_num.setText("0");
                        buynum = 0;
                    }
                    tv_need_pay.setText("￥" + total_one);
                }
            }
        });
        layout.addView(view);
    }

    /**
     * Finds the child row matching check1 and check2 and loads its ids, stock and price into "one"
     * mode.
     */
    private void checkLast() {
        int num = 0, index = 0;
        String color, size;
        // A row with color and size must match both, a row with one value must match that one, and
        // a row with neither never matches; check1 is read only for rows with a color, which exist
        // only when has_color is true, and then a tap has set it. If several rows match, the last
        // one wins because index is overwritten.
        for (int i = 0; i < list_num.size(); i++) {
            color = list_num.get(i).getColor_val();
            size = list_num.get(i).getSize_val();
            if (!TextUtils.isEmpty(color)) {
                if (!TextUtils.isEmpty(size)) {
                    if (check1.equals(color) && check2.equals(size)) {
                        index = i;
                        num++;
                    }
                } else {
                    if (check1.equals(color)) {
                        index = i;
                        num++;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(size)) {
                    if (check2.equals(size)) {
                        index = i;
                        num++;
                    }
                }
            }
        }

        // No matching row means the combination is not offered, so count, stock and total go to 0.
        if (num == 0) {
            last_num = 0;
            tv_last_num.setText("剩余库存0件");
            tv_num.setText("0");
            buynum = 0;
            total_one = 0;
            tv_need_pay.setText("￥" + total_one);
        } else {
            Log.e("test", "index=" + index);
            child_id = list_num.get(index).getId();
            combi_id = list_num.get(index).getCom_id();
            last_num = (int) StrParseUtil.parseFloat(list_num.get(index).getInventory());

            tv_last_num.setText("剩余库存" + last_num + "件");

            // The count resets to 1 on each new match, or to 0 for an empty row, and total_one
            // follows, e.g. price "20" with stock 5 gives ￥20.0.
            if (last_num > 0) {
                tv_num.setText("1");
                buynum = 1;
            } else {
                tv_num.setText("0");
                buynum = 0;
            }
            item_price=StrParseUtil.parseFloat(list_num.get(index).getPrice());
            total_one = item_price * buynum;

            tv_need_pay.setText("￥" + total_one);
        }
    }

    /**
     * Clears the selected state and check mark of every tag in one layout; each child must hold
     * tv_name and iv_check as inflated by addBuyType.
     */
    private void reset(FlowLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tv = (TextView) layout.getChildAt(i).findViewById(R.id.tv_name);
            ImageView im = (ImageView) layout.getChildAt(i).findViewById(R.id.iv_check);
            tv.setSelected(false);
            im.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        // ADD_CART answers "one" mode and ADD_CART2 answers each row of "some" mode.
        switch (res.getInfCode()) {
            case ADD_CART:
            case ADD_CART2:
                // Each row of "some" mode answers; only the last reply goes on.
                if (res.getInfCode() == InterfaceFinals.ADD_CART2 && --cart_rows > 0) {
                    break;
                }
                // A title of "立即购买" opens the cart page from home data after adding; any other
                // title confirms with a toast and closes this screen.
                if ("立即购买".equals(data.getTitle())){
                    startActivity(ShoppingWebActivity.class, getHomeData()
                            .getShop_cart());
                }else{
                    showToast("添加成功，在购物车等亲～");
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Single-mode stepper: add stops at last_num, and sub stops at 1, or at 0 when there
            // is no stock; e.g. with last_num 3 and buynum 3 another add keeps 3 and total_one
            // stays 3 × item_price.
            case R.id.iv_add:
                if (buynum < last_num) {
                    buynum++;
                }
                tv_num.setText(buynum + "");
                total_one = buynum * item_price;
                tv_need_pay.setText("￥" + total_one);
                break;
            case R.id.iv_sub:
                int min_num=1;
                if (last_num <= 0){
                    min_num=0;
                }
                if (buynum > min_num) {
                    buynum--;
                }
                tv_num.setText(buynum + "");
                total_one = buynum * item_price;
                tv_need_pay.setText("￥" + total_one);
                break;
            // Shows the single-mode controls and total; ll_one and ll_some are swapped only for
            // products with child rows.
            case R.id.tv_buy_one:
                ll_select.setVisibility(View.VISIBLE);

                tv_buy_one.setSelected(true);
                tv_buy_some.setSelected(false);

                view_line_left.setVisibility(View.VISIBLE);
                view_line_right.setVisibility(View.INVISIBLE);

                if (hasChild) {
                    ll_one.setVisibility(View.VISIBLE);
                    ll_some.setVisibility(View.GONE);
                }
                type = "one";
                tv_need_pay.setText("￥" + total_one);
                break;
            case R.id.tv_buy_some:
                // For products with child rows, the tags hide and type switches to "some"; without
                // rows type stays "one", so OK still sends the single request.
                if (hasChild) {
                    ll_select.setVisibility(View.GONE);
                } else {
                    ll_select.setVisibility(View.VISIBLE);
                }
                tv_buy_one.setSelected(false);
                tv_buy_some.setSelected(true);

                view_line_left.setVisibility(View.INVISIBLE);
                view_line_right.setVisibility(View.VISIBLE);

                if (hasChild) {
                    ll_one.setVisibility(View.GONE);
                    ll_some.setVisibility(View.VISIBLE);
                    type = "some";
                    tv_need_pay.setText("￥" + total_two);
                }
                break;
                case R.id.tv_ok:
                    // cart_list holds one entry for "one" mode, or one per row with a count above
                    // 0, and is turned into JSON in products before the checks run.
                    ArrayList<CartObj> cart_list=new ArrayList<CartObj>();

                    if ("one".equals(type)){
                        CartObj obj=new CartObj();
                        obj.setProduct_id(id);
                        obj.setProduct_item_id(child_id);
                        obj.setNum(buynum+"");
                        cart_list.add(obj);
                    }else{
                        for (int i=0;i<list_num.size();i++){
                            CartObj m=new CartObj();
                            ChildProductsObj item=list_num.get(i);
                            if (item.getBuy_num()>0){
                                m.setProduct_id(id);
                                m.setProduct_item_id(item.getId());
                                m.setNum(item.getBuy_num()+"");
                                cart_list.add(m);
                            }
                        }
                    }
                    products="";
                    Gson gson=new Gson();
                    products=gson.toJson(cart_list);
                    // With child rows, "one" mode needs a tag in every dimension that has values
                    // and a count of at least 1, and "some" mode needs at least one counted row;
                    // without rows only the product stock is checked.
                    if (hasChild) {
                        if ("one".equals(type)) {
                            if (!list_typeone.isEmpty() && !list_typetwo.isEmpty()) {
                                if (!isSelect_one || !isSelect_two) {
                                    showToast("请选择  颜色 尺寸");
                                    return;
                                }
                            } else if (!list_typeone.isEmpty()) {
                                if (!isSelect_one) {
                                    showToast("请选择  颜色");
                                    return;
                                }
                            } else if (!list_typetwo.isEmpty()) {
                                if (!isSelect_two) {
                                    showToast("请选择  尺寸");
                                    return;
                                }
                            }
                            if (buynum < 1) {
                                showToast("库存不足");
                                return;
                            }
                        } else {
                            if (cart_list.isEmpty()) {
                                showToast("请选择采购数量");
                                return;
                            }
                        }
                    }
                else{
                    int inventory = (int) StrParseUtil.parseFloat(data.getInventory());//库存
                    if (inventory < 1) {
                        showToast("库存不足");
                        return;
                    }
                }

                    // One sends id, child_id and buynum; some sends each counted row as its
                    // variant (combi_id) and count.
                    if ("one".equals(type)) {
                    AddToCart();
                    } else {
                        // cart_rows equals the number of AddToCart2 calls below, since both count
                        // rows with buy_num above 0; e.g. rows counted 2 and 1 send two requests,
                        // and onSuccess acts on the second reply.
                        cart_rows = cart_list.size();
                        int one_num = buynum;
                        for (ChildProductsObj item : list_num) {
                            if (item.getBuy_num() > 0) {
                                combi_id = item.getCom_id();
                                // AddToCart2 reads buynum and combi_id when called, so both are
                                // set per row here.
                                buynum = item.getBuy_num();
                                AddToCart2();
                            }
                        }
                        // The count of "one" mode stays as shown.
                        buynum = one_num;
                    }

                    break;
        }
    }

}
