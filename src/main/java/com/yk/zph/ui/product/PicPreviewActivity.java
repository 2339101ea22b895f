/*
 * Shows image paths passed in by intent as swipeable pages, starting at a given index, with a row
 * of dots that marks the current page. getData copies the paths and start index from the
 * serialized PicShowObj. findView attaches the pager adapter and page listener. refreshView jumps
 * to the start page, builds one dot per path and selects the dot at index, which the listener then
 * moves as pages scroll.
 */
package com.yk.zph.ui.product;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yk.zph.BaseActivity;
import com.yk.zph.R;
import com.yk.zph.adapter.PicPreviewAdapter;
import com.yk.zph.obj.PicShowObj;

import java.util.ArrayList;

/**
 * 图片预览界面
 */
public class PicPreviewActivity extends BaseActivity{

    private PicShowObj data;
    private ViewPager vp_pic;
    private PicPreviewAdapter adapter;
    private ArrayList<String> mList;
    private int index;

    private LinearLayout ll_dots;

    public PicPreviewActivity() {
        super(R.layout.act_pic_preview);
    }

    @Override
    protected void getData() {
        data=(PicShowObj)getIntent().getSerializableExtra("data");
        mList=new ArrayList<String>();
        mList.addAll(data.getPathlist());
        index=data.getIndex();
    }

    @Override
    protected void findView() {
        vp_pic=(ViewPager)findViewById(R.id.vp_pic);
        adapter=new PicPreviewAdapter(PicPreviewActivity.this,mList);
        vp_pic.setAdapter(adapter);

        vp_pic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Deselects the dot at the old index before moving index to the scrolled position,
                // so only one dot shows selected; e.g. going from page 2 to 3 clears dot 2 and
                // marks dot 3.
                ll_dots.getChildAt(index).setSelected(false);

                index = position;
                ll_dots.getChildAt(index).setSelected(true);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Looked up after the listener is set; the listener reads ll_dots only when a scroll
        // happens.
        ll_dots=(LinearLayout)findViewById(R.id.ll_dots);
    }

    @Override
    protected void refreshView() {
        vp_pic.setCurrentItem(index);

        addPiont();
        // getChildAt(index) finds a child only because addPiont has just added one dot per path.
        ll_dots.getChildAt(index).setSelected(true);
    }

    private void addPiont() {
        int size= (int) getResources().getDimension(R.dimen.dim24);

        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(size,size);
        // One dot per image path, all sharing the same square layout params, so dot positions
        // match pager positions.
        for (int i=0;i<mList.size();i++){

            ImageView iv=new ImageView(this);
            int padding= (int) getResources().getDimension(R.dimen.dim4);
            iv.setPadding(padding, padding, padding, padding);
            iv.setLayoutParams(lp);
            iv.setImageResource(R.drawable.selector_img_dot);
            iv.setSelected(false);

            ll_dots.addView(iv);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back plays the zoom_out exit animation with no enter animation.
        overridePendingTransition(0,R.anim.zoom_out);
    }
}
