/*
 * Pages through a list of image URLs as full-screen zoomable views and lets a long press save the
 * shown image. instantiateItem builds an ImageViewTouch for each page, loads its URL, adds the
 * view to the container and returns it as the page key, and destroyItem removes that view. A
 * single tap calls onBackPressed on the hosting PicPreviewActivity. A confirmed long press loads
 * the bitmap on a worker thread, saves it under OtherFinals.DIR_IMG and reports through handler,
 * which starts a media scan, shows a toast and dismisses the shared progress dialog.
 */
package com.yk.zph.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yk.zph.util.BitmapUtil;
import com.yk.zph.util.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.zph.R;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.ui.product.PicPreviewActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class PicPreviewAdapter extends BasePagerAdapter<String> {
	private Context mContext;
	private ProgressDialog pDialog;
	public PicPreviewAdapter(Context ctx, ArrayList<String> list) {
		super(ctx, list, R.drawable.ic_default_img);
		mContext = ctx;
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在下载...");
		pDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Views are not reused: each call builds a fresh one, and destroyItem drops it.
		ImageViewTouch iv = new ImageViewTouch(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(params);
		// MATRIX scale type lets the touch view apply its own zoom and pan matrix. FIT_TO_SCREEN
		// sets the starting scale so the whole image fits.
		iv.setScaleType(ImageView.ScaleType.MATRIX);
		iv.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		ImageLoader.getInstance().displayImage(mList.get(position), iv,options);
		// Read once here so the save thread uses this page's URL without reading mList again
		// later.
		final String URL = mList.get(position);
		// The page must be attached to the container here because the pager does not add it.
		container.addView(iv);
		iv.setSingleTapListener( new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            
            @Override
            public void onSingleTapConfirmed() {
            	((PicPreviewActivity)mContext).onBackPressed();
            }
        } );
		iv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				DialogUtil.getAlertDialog(
						mContext,
						"提示",
						"是否要下载图片?",
						"确定",
						"取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								//保存
								if (pDialog != null) {
									pDialog.show();
								}
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											Bitmap bm = ImageLoader.getInstance()
													.loadImageSync(
															URL);
											String filename = UuidName();
											Log.e("123", bm.toString());
											// On success the saved path goes to handler in
											// msg.obj. A null bitmap or any exception sends
											// GETPIC_FAIL, so the dialog is closed either way.
											if (bm != null) {// 下载图片完成
												BitmapUtil
														.saveBitmap2file(
																bm,
																OtherFinals.DIR_IMG
																		+ filename);
												handler.obtainMessage(GETPIC_OK, OtherFinals.DIR_IMG + filename).sendToTarget();
											} else {
												handler.sendEmptyMessage(GETPIC_FAIL);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handler.sendEmptyMessage(GETPIC_FAIL);
										}
									}
								}).start();

							}
						}).show();
				// Consuming the long press keeps the view from also treating it as a click.
				return true;
			}
		});
		// The returned view is the page key; destroyItem casts this same object back to View to
		// remove it.
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the view that instantiateItem added, so a discarded page does not stay in the
		// container.
		container.removeView((View) object);
	}
	/**
	 * Only these two what values are acted on in handleMessage.
	 */
	private int GETPIC_OK = 0X123;
	private int GETPIC_FAIL = 0X124;
	/**
	 * Bound to the looper of the thread that creates the adapter; it sends the scan broadcast for
	 * the saved path before showing the toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GETPIC_OK) {
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File file = new File((String) msg.obj);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				mContext.sendBroadcast(intent);
				Toast toast = Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT);
				toast.show();
				pDialog.dismiss();
			} else if (msg.what == GETPIC_FAIL) {
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			}
		}
	};
	/**
	 * Hashes the digits of the current millisecond time into a name-based UUID and adds .jpg, so
	 * calls in the same millisecond return the same name.
	 */
	protected String UuidName() {
		String time = String.valueOf(System.currentTimeMillis());
		UUID uuid = UUID.nameUUIDFromBytes(time.getBytes());
		return uuid.toString() + ".jpg";
	}
}
