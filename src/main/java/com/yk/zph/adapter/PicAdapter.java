/*
 * Shows a grid of image URLs, sends taps to a listener and lets the user save an image with a long
 * press. getView binds each URL through ImageLoader with the inherited options. A confirmed long
 * press starts a worker thread that loads the bitmap synchronously, writes it under
 * OtherFinals.DIR_IMG with a name from UuidName, and reports back through handler with GETPIC_OK
 * or GETPIC_FAIL. handler then asks the media scanner to index the file, shows a toast and closes
 * the progress dialog that all rows share.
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
import android.widget.Toast;

import com.yk.zph.util.BitmapUtil;
import com.yk.zph.util.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.zph.R;
import com.yk.zph.finals.OtherFinals;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class PicAdapter extends BaseListAdapter<String> {
	private Context mContext;
	/**
	 * A single dialog for every row; it is shown when a save starts and both handler branches
	 * dismiss it.
	 */
	private ProgressDialog pDialog;
	public PicAdapter(Context context, ArrayList<String> list) {
		super(context, list, R.drawable.ic_default_img);
		mContext = context;
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在下载...");
		pDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates the layout and stores its holder in the tag, so a recycled row skips
		// inflation and findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gv_item_pic,null);
			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(mList.get(position), viewHolder.iv_pic,options);
		// Listeners are set again on every bind so that a recycled view reports its current
		// position, which the final parameter captures.
		viewHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Plain taps do nothing until a listener is set on the base adapter.
				if(listener != null){
					listener.onCustomerListener(v, position);
				}
			}
		});
		viewHolder.iv_pic.setOnLongClickListener(new View.OnLongClickListener() {
			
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
								// The synchronous load and the file write run off the UI thread.
								// Results come back only as handler messages, so the dialog and
								// toasts are touched on the handler's thread.
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											Bitmap bm = ImageLoader.getInstance()
													.loadImageSync(
															mList.get(position));
											String filename = UuidName();
											Log.e("123", bm.toString());
											if (bm != null) {// 下载图片完成
												BitmapUtil
														.saveBitmap2file(
																bm,
																OtherFinals.DIR_IMG
																		+ filename);
												// The full path travels in msg.obj so the handler
												// can build the file URI for the scan.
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
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_pic;
	}
	/**
	 * Message codes checked in handleMessage; a message with any other what value is ignored.
	 */
	private int GETPIC_OK = 0X123;
	private int GETPIC_FAIL = 0X124;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GETPIC_OK) {
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// The scan broadcast names the saved file.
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
	 * Builds the file name by hashing the decimal digits of the current millisecond time into a
	 * name-based UUID and adding .jpg. The same time string always gives the same UUID, so two
	 * calls in one millisecond return the same name.
	 */
	protected String UuidName() {
		String time = String.valueOf(System.currentTimeMillis());
		UUID uuid = UUID.nameUUIDFromBytes(time.getBytes());
		return uuid.toString() + ".jpg";
	}
}
