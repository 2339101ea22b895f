/*
 * Shows a paged, pull-to-refresh list of posts filtered by a tab row, and shares a chosen post's
 * cached images to external apps. getData loads the labels, and their reply rebuilds the tab row;
 * showMenu then stores the tab's type, resets page and calls getGroupList, whose reply fills mList
 * through onSuccess. The fields page, type and mList are shared by the refresh listeners, showMenu
 * and both reply handlers. The list's video items are deactivated before each list request, and
 * the item at the last visible position is reactivated after each successful one. group_item holds
 * the post picked by the share icon for the share helpers.
 */
package com.yk.zph.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormelio.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.lormelio.videolist.visibility.scroll.ListViewItemPositionGetter;
import com.yk.zph.BaseInteractFragment;
import com.yk.zph.R;
import com.yk.zph.adapter.GroupAdapter;
import com.yk.zph.adapter.OnCustomListener;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.GroupObj;
import com.yk.zph.obj.LabelObj;
import com.yk.zph.obj.SearchObj;
import com.yk.zph.ui.WebActivity;
import com.yk.zph.ui.login.LoginActivity;
import com.yk.zph.ui.product.ProductDetailActivity;
import com.yk.zph.ui.search.SearchActivity;
import com.yk.zph.util.BitmapUtil;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.util.StrParseUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener so the title texts and the tab layouts wired in findView all route
 * their clicks to onClick.
 */
public class GroupFragment extends BaseInteractFragment implements
        View.OnClickListener {
    private LinearLayout ll_title, ll_title1;
    private TextView tv_title, tv_left, tv_right;
    private PullToRefreshListView lv_group;
    private GroupAdapter adapter;
    private ArrayList<GroupObj> mList;
    private LinearLayout ll_label, ll_label_type;
    private LinearLayout ll_dongtai, ll_collect, ll_introduction, ll_like;
    private ListViewItemPositionGetter getter;
    /**
     * Last visible list position, re-read from getter by onHiddenChanged, videoPause and
     * videoResume just before they use it.
     */
    private int position;
    private ArrayList<LabelObj> mList_label = new ArrayList<LabelObj>();
    /**
     * Zero-based page index; each list request asks for 10 rows starting at page * 10.
     */
    private int page = 0;
    /**
     * Filter value sent as "type" with every list request; showMenu overwrites it with a tab's
     * constant or a label id.
     */
    private String type = DONG ;
    private static final String DONG = "2";
    private static final String COLLECT = "1";
    private static final String INTRODUCTION = "3";
    private static final String LIKE = "4";

    /* 自定义listview 视频播放相关计算器 */
    private SingleListViewItemActiveCalculator mCalculator;

    /* listview 滚动状态 */
    private int mScrollState;
    /**
     * Post chosen by the share icon; findView gives it an empty GroupObj first, and the share
     * helpers read its summary, images and product id.
     */
    private GroupObj group_item;

    public GroupFragment() {
        super(R.layout.frag_group);
    }

    @Override
    protected void getData() {
        getLabelList();
    }

    /**
     * Deactivates the current video item first, then requests one page of posts for the current
     * type. Example: page 2 sends start_num "20" and numbers "10". The reply arrives in onSuccess
     * or onFail under the GROUP code.
     */
    public void getGroupList() {
    	videoPause();
        // Builds the generic type ArrayList<GroupObj> so the response array is parsed into post
        // objects.
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null,ArrayList.class, GroupObj.class);
        BaseAsyncTask<GroupObj> task = new BaseAsyncTask<>(mActivity,t, InterfaceFinals.GROUP);
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("homepage_type", StrParseUtil.getHomePageType(mActivity));
        params.put("type", type);
        params.put("start_num",page * 10 + "");
        params.put("numbers", "10");
        task.execute(params);
    }

    /**
     * Sends no parameters; the reply is handled under GET_LABEL, where it replaces mList_label and
     * rebuilds the tab row.
     */
    public void getLabelList() {
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null,ArrayList.class, LabelObj.class);
        BaseAsyncTask<LabelObj> task = new BaseAsyncTask<>(mActivity,t,InterfaceFinals.GET_LABEL);
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<>();
        task.execute(params);
    }

    @Override
    public void onHiddenChanged(boolean hidden){
    	super.onHiddenChanged(hidden);
    	// getListItem takes the list position, header row included; it returns null for the header
    	// and for positions with no row yet.
    	position=getter.getLastVisiblePosition();
		System.out.println("position:"+position);
		// Hiding the fragment deactivates the item at that position, and showing it again
		// activates the same slot.
		if(hidden){
			if(adapter.getListItem(position)!=null)
			adapter.getListItem(position).deactivate(lv_group.getRefreshableView().getSelectedView(),position);
		}else{
			if(adapter.getListItem(position)!=null)
			adapter.getListItem(position).setActive(lv_group.getRefreshableView().getSelectedView(),position);
		}
    }

    /**
     * Creates mList and the adapter before the position getter and the calculator, because the
     * calculator is built from the adapter and the getter reads the inner ListView of lv_group.
     */
    @Override
    protected void findView(View view) {
        ll_title1 = (LinearLayout) view.findViewById(R.id.ll_title1);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);

        ll_dongtai = (LinearLayout) view.findViewById(R.id.ll_dongtai);
        ll_dongtai.setOnClickListener(this);
        ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
        ll_collect.setOnClickListener(this);
        ll_introduction = (LinearLayout) view.findViewById(R.id.ll_introduction);
        ll_introduction.setOnClickListener(this);
        ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
        ll_like.setOnClickListener(this);

        ll_label_type = (LinearLayout) view.findViewById(R.id.ll_label_type);
        // The label type row stays hidden; only ll_label is filled with tabs.
        ll_label_type.setVisibility(View.GONE);

        ll_label = (LinearLayout) view.findViewById(R.id.ll_label);

        lv_group = (PullToRefreshListView) view.findViewById(R.id.lv_group);

        mList = new ArrayList<GroupObj>();
        adapter = new GroupAdapter(mActivity, mList);

        getter=new ListViewItemPositionGetter(lv_group.getRefreshableView());
		mCalculator=new SingleListViewItemActiveCalculator(adapter,getter);
		lv_group.setAdapter(adapter);

        // Click positions count the header row, so position 1 maps to mList[0]; position 0 is also
        // sent to mList[0].
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (position != 0) {
                    opwnWeb(mList.get(position - 1).getUrl());
                } else {
                    opwnWeb(mList.get(position).getUrl());
                }
            }
        });

        // Remembers the scroll state for onScroll; once scrolling stops and rows exist, the
        // calculator picks which item becomes active.
        lv_group.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (scrollState == SCROLL_STATE_IDLE && adapter.getCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCalculator.onScrolled(mScrollState);
            }
        });
        // Pulling down restarts at page 0, and onSuccess then replaces the list; pulling up
        // advances page, and onFail steps it back if that page fails.
        lv_group.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getGroupList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page++;
                getGroupList();
            }
        });

        //listview item内控件点击事件监听
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {

                switch (v.getId()) {
                    // The picture and the store name both open the post's shop URL through
                    // opwnWeb's routing.
                    case R.id.iv_pic:
                    case R.id.tv_store:
                        opwnWeb(mList.get(position).getShop_url());
                        break;
                    // Sharing needs a logged-in user. The post is kept in group_item for the share
                    // helpers, and any dialog already tagged "dialog" is removed before the share
                    // dialog is shown under that tag, so only one is open at a time.
                    case R.id.iv_share: {
                        /*分享*/
                        if (getUserData() == null) {
                            startActivity(LoginActivity.class);
                        } else {
                            group_item = mList.get(position);
                            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                            Fragment prev = mActivity.getSupportFragmentManager().findFragmentByTag("dialog");
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);

                            // Create and show the dialog.
                            ShareFragment.newInstance().show(ft, "dialog");
                        }
                    }
                    break;
                    // Opens product detail directly with the post's product id, without URL
                    // parsing.
                    case R.id.tv_content:
                        startActivity(ProductDetailActivity.class, mList.get(position).getProduct_id());
                        break;
                }
            }

            // The three-argument callback is left empty, so any index-based item events are
            // ignored.
            @Override
            public void onCustomerListener(View v, int position, int index) {

            }
        });

        group_item = new GroupObj();
    }

    /**
     * Selects the first tab through onClick, which fetches only if that tab is not already
     * selected. Both title bars are then colored from the "title_color" preference, which
     * Color.parseColor must be able to read, for example "#RRGGBB".
     */
    @Override
    public void refreshView() {
        onClick(ll_dongtai);

        String color = PrefUtil.getStringPreferences(mActivity,
                "title_color");
        ll_title.setBackgroundColor(Color.parseColor(color));

        String title_color = PrefUtil.getStringPreferences(mActivity,
                "title_color");
        ll_title1.setBackgroundColor(Color.parseColor(title_color));
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Ends the refresh indicator for every reply, before branching on which request it
        // answers.
        lv_group.onRefreshComplete();
        switch (res.getInfCode()) {
            // Labels are replaced, not appended; the empty-reply toast picks its text from page,
            // the list's paging counter, and the tab row is rebuilt either way.
            case GET_LABEL:
                ArrayList<LabelObj> temp = (ArrayList<LabelObj>) res.getDatas();
                mList_label.clear();
                if (temp != null && !temp.isEmpty()) {
                    mList_label.addAll(temp);
                } else {
                    if (page == 0) {
                        showToast("暂无数据");
                    } else {
                        showToast("暂无更多数据");
                    }
                }
                addAllLabel();
                break;
            case GROUP:

                // Marks video posts as already downloaded when their video URL is a key in the
                // "key_video_path" preference map.
                ArrayList<GroupObj> List = (ArrayList<GroupObj>) res.getDatas();
                if(List!=null&&List.size()!=0) {
                    //判断视频是否已下载
                    Map<String, String> map = (Map<String, String>) PrefUtil.getPreferences(getActivity(), "key_video_path");
                    for (GroupObj obj : List) {
                        if ("video".equals(obj.getContent_type())) {
                            if (map.containsKey(obj.getVideo_url())) {
                                obj.setHasDownload(true);
                            }
                        }
                    }
                }
                // Page 0 replaces the list, and later pages append. Example: a pull-up after the
                // first page sets page 1, requests start_num 10, and adds those rows after the
                // first ten.
                if(page==0){
                    mList.clear();
                }
                if (List != null && !List.isEmpty()) {
                    mList.addAll(List);
                } else {
                    if (page == 0) {
                        showToast("暂无数据");
                    } else {
                        showToast("暂无更多数据");
                    }

                }
                // Rows are refreshed before videoResume so the item it activates belongs to the
                // new data.
                adapter.notifyDataSetChanged();
                videoResume();
                // A fresh first page scrolls back to the top; appended pages leave the scroll
                // position alone.
                if (page == 0 && mList.size() > 0) {
                    lv_group.getRefreshableView().smoothScrollToPosition(0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Removes every child of ll_label except tv_left and tv_right, then adds one tab per label.
     * Because the two kept views sit at indices 0 and 1, label i ends up at child index i + 2, the
     * index its click passes to showMenu. Example: the third label, i = 2, is child 4, and its id
     * becomes the type.
     */
    private void addAllLabel() {
        // Children are collected first and removed afterwards; removing inside the index loop
        // would shift the later children down and skip some.
        ArrayList<View> remove = new ArrayList<>();
        for (int i = 0; i < ll_label.getChildCount(); i++) {
            View view = ll_label.getChildAt(i);
            if (!view.equals(tv_left)&&!view.equals(tv_right)) {
                remove.add(view);
            }
        }
        for (View view : remove) {
            ll_label.removeView(view);
        }
        for (int i = 0; i < mList_label.size(); i++) {
            final LabelObj obj = mList_label.get(i);
            final int view_position = i + 2;
            View view = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_group_label, null);
            TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
            tv_label.setText(obj.getName());
            tv_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu("" + obj.getId(), view_position);
                }
            });
            // Each tab is as wide as its text and as tall as the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            ll_label.addView(view);
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Ends the refresh indicator for any failed request, list or label.
        lv_group.onRefreshComplete();
        // A page that did not arrive is asked for again by the next pull-up.
        if (res.getInfCode() == InterfaceFinals.GROUP && page > 0) {
            page--;
        }
        super.onFail(res);
    }

    /**
     * Ignores null or empty URLs and routes the rest three ways. Product URLs open detail with the
     * last path segment: ".../detail/123" gives "123", and so does ".../detail/123/", since split
     * drops trailing empty strings. Category search URLs open a product search with the text after
     * the last '='. Any other URL opens WebActivity with request code 1.
     */
    private void opwnWeb(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("/detail/") != -1 ||
                    url.indexOf("/app/get_product_detail/") != -1
                    ) { // 跳转到商品详情
                String[] stringArr = url.split("/");
                if (stringArr.length > 0) {
                    startActivity(ProductDetailActivity.class, stringArr[stringArr.length - 1]);
                }
                // 全局分类跳转到搜索
            } else if (url.indexOf("search_product/?global_category_id=") != -1) {
                String[] stringArr = url.split("=");
                if (stringArr.length > 0) {
                    SearchObj obj = new SearchObj();
                    obj.setSearch_type("product");
                    obj.setSearch_name("");
                    obj.setGlobal_category_id(stringArr[stringArr.length - 1]);
                    startActivity(SearchActivity.class, obj);
                }
            } else {
                startActivityForResult(WebActivity.class, url, 1);
            }
        }
    }

    /**
     * tv_left and ll_dongtai both select tab 0 with the DONG type; tv_right and ll_collect send
     * logged-out users to login and otherwise select tab 1 with COLLECT.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_dongtai:
            showMenu(DONG, 0);
            break;
        case R.id.tv_left:
            showMenu(DONG, 0);
            break;
        case R.id.tv_right:
            if (getUserData() == null) {
                startActivity(LoginActivity.class);
            } else {
                showMenu(COLLECT, 1);
            }
            break;
        case R.id.ll_collect:
            if (getUserData() == null) {
                startActivity(LoginActivity.class);
            } else {
                showMenu(COLLECT, 1);
            }
            break;
        // For a logged-out user this tab only opens login.
        case R.id.ll_like:
            if (getUserData() == null) {
                startActivity(LoginActivity.class);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Tapping the tab that is already selected does nothing, so repeated taps send no duplicate
     * request. Otherwise the selection moves to the child at position, the type is stored and the
     * list restarts at page 0. position must be a valid child index of ll_label.
     */
    private void showMenu(String type, int position) {
        if (!ll_label.getChildAt(position).isSelected()) {
            for (int i = 0; i < ll_label.getChildCount(); i++) {
                View view = ll_label.getChildAt(i);
                view.setSelected(false);
            }
            ll_label.getChildAt(position).setSelected(true);
            this.type = type;
            page = 0;
            getGroupList();
        }
    }

    /*分享到微信朋友圈*/
    /*一次可以分享多张图*/
    public void ReturnWchat() {
        // Gathers the post's image files from the disk cache and passes them to the timeline
        // share.
        shareMultiplePictureToTimeLine(getShareImg());
    }

    /*微信分享到朋友圈*/
    private void shareMultiplePictureToTimeLine(File[] paramArrayOfFile) {
        Intent localIntent = new Intent();
        ComponentName localComponentName = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        localIntent.setComponent(localComponentName);
        localIntent.setAction("android.intent.action.SEND_MULTIPLE");
        localIntent.setType("image/*");
        if (!TextUtils.isEmpty(group_item.getSummary())) {
            localIntent.putExtra("Kdescription", group_item.getSummary());
        }else{
            localIntent.putExtra("Kdescription", "");
        }

        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(group_item.getSummary());

        // Images not yet cached have no file on disk, so they are skipped here.
        ArrayList<Uri> localArrayList = new ArrayList();
        for (File localFile : paramArrayOfFile) {
            if (localFile.exists()) {
                localArrayList.add(Uri.fromFile(localFile));
            }
        }
        if (localArrayList.size() ==0 && !mList.isEmpty()){
            BitmapUtil.saveBitmap2file(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), OtherFinals.DIR_IMG+"share.jpg");
            File onefile = new File(OtherFinals.DIR_IMG + "share.jpg");
            if (onefile.exists()) {
                localArrayList.add(Uri.fromFile(onefile));
                localIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, localArrayList);
            }
        } else if (mList.isEmpty() || mList == null) {
            File onefile = ImageLoader.getInstance().getDiskCache().get(group_item.getCover_img());
            localArrayList.add(Uri.fromFile(onefile));
        }

         /*朋友圈集合添加*/
        if (localArrayList != null && localArrayList.size() > 0) {
            localIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, localArrayList);
        }
        try {
            productState("1");
            startActivity(localIntent);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            showToast("请先安装微信应用");
        }
    }

    /*分享到QQ空间 */
    public void ReturnQzone() {
        shareToQzone(getShareImg());
    }

    /**
     * Sends the summary as EXTRA_TEXT with the cached images to another fixed component. Unlike
     * the timeline share, it has no fallback image: when no cached file exists and mList has rows,
     * it asks the user to wait for loading. Otherwise it launches in a new task and records the
     * same "1" stat.
     */
    private void shareToQzone(File[] paramArrayOfFile) {
        ComponentName localComponentName = new ComponentName("com.qzone",
                "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
        Intent localIntent = new Intent("android.intent.action.SEND_MULTIPLE");
        localIntent.setType("image/*");
        localIntent.putExtra(Intent.EXTRA_TEXT, group_item.getSummary());
        ArrayList<Uri> localArrayList = new ArrayList();
        for (File localFile : paramArrayOfFile) {
            if (localFile.exists()) {
                localArrayList.add(Uri.fromFile(localFile));
            }
        }
        if (localArrayList.size() ==0 && !mList.isEmpty()){
            showToast("请等待图片加载完成!");
        }else{
            localIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, localArrayList);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setComponent(localComponentName);
            try {
                productState("1");
                startActivity(localIntent);
            } catch (ActivityNotFoundException localActivityNotFoundException) {
                showToast("请先安装QQ空间应用");
            }
        }
    }

    /**
     * Returns one File per image URL of group_item, in order, at the path the image loader's disk
     * cache gives for that URL. The files may not exist yet, which is why both callers check
     * exists(); a post with no images yields an empty array.
     */
    private File[] getShareImg() {
        File[] files = new File[group_item.getImgs().size()];
        for (int i = 0; i < group_item.getImgs().size(); i++) {
            files[i] = new File(ImageLoader.getInstance().getDiskCache().get(group_item.getImgs().get(i)).toString());
        }
        return files;
    }

    /**
     * Sends a product stat request only when the post has a product id. The reply is parsed as a
     * plain Object and falls into the default case of onSuccess.
     */
    private void productState(String stat_type) {
        if (!TextUtils.isEmpty(group_item.getProduct_id())) {
            Type t = Object.class;
            BaseAsyncTask<Object> task = new BaseAsyncTask<>(mActivity,
                    t, InterfaceFinals.PRODUCT_STATE);
            HashMap<String, String> params = new HashMap<>();
            params.put("product_id", group_item.getProduct_id());
            params.put("stat_type", stat_type);
            task.setFragment(this);
            task.execute(params);
        }
    }
    public void videoPause(){
    	// Same list position as onHiddenChanged; the item at that slot is deactivated when it
    	// exists.
    	position=getter.getLastVisiblePosition();
		System.out.println("position:"+position);
		if(adapter.getListItem(position)!=null)
		adapter.getListItem(position).deactivate(lv_group.getRefreshableView().getSelectedView(),position);
    }

    public GroupAdapter getAdapter() {
        return adapter;
    }
    
    /**
     * Mirror of videoPause, called after each successful list reply so the item at the last
     * visible position is active against the refreshed rows.
     */
    public void videoResume(){
    	position=getter.getLastVisiblePosition();
		System.out.println("position:"+position);
		if(adapter.getListItem(position)!=null)
		adapter.getListItem(position).setActive(lv_group.getRefreshableView().getSelectedView(),position);
    }

}
