package com.yk.zph.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Base of the pagers: the caller's own list, image options with the drawable given as placeholder
 * and the page listener.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
	protected Context context;
	protected ArrayList<T> mList;
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	public BasePagerAdapter(Context ctx, ArrayList<T> list, int defaultImgRes) {
		context = ctx;
		mList = list;
		options = BaseListAdapter.getOptions(defaultImgRes, 0);
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds a full-page picture to the pager; a url loads it, otherwise it is left empty.
	 */
	protected ImageView addImage(ViewGroup container, String url) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, iv, options);
		}
		container.addView(iv);
		return iv;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
