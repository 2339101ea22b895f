/*
 * Binds group posts to list rows and handles inline video for them. getView fills one ViewHolder
 * per row with text and an avatar. It then shows either a video frame or, depending on how many
 * images the post has, a single large image, the four-cell table, or a grid. Each holder is
 * recorded in listItem by position so the scroll code can reach it through getListItem and call
 * setActive and deactivate. Picture taps open PicPreviewActivity, and long presses save the image
 * on a worker thread and report back through handler. Downloaded video paths are stored in
 * preferences under key_video_path so a row already marked as downloaded can replay from disk.
 */
package com.yk.zph.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.yk.zph.util.BitmapUtil;
import com.yk.zph.util.DialogUtil;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormelio.videolist.visibility.items.ListItem;
import com.lormelio.videolist.visibility.scroll.ItemsProvider;
import com.lormelio.videolist.widget.TextureVideoView;
import com.yk.zph.BaseActivity;
import com.yk.zph.R;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.obj.GroupObj;
import com.yk.zph.obj.PicShowObj;
import com.yk.zph.ui.HomeActivity;
import com.yk.zph.ui.group.GroupBigVideoActivity;
import com.yk.zph.ui.product.PicPreviewActivity;
import com.yk.zph.util.DateUtil;
import com.yk.zph.util.PrefUtil;
import com.yk.zph.widget.MyGridView;
import com.yk.zph.widget.video.VideoListGlideModule;
import com.yk.zph.widget.video.model.VideoLoadMvpView;
import com.yk.zph.widget.video.target.VideoLoadTarget;
import com.yk.zph.widget.video.target.VideoProgressTarget;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GroupAdapter extends BaseListAdapter<GroupObj> implements ItemsProvider {

	/**
	 * Cast to BaseActivity for the video frame click and to HomeActivity for picture preview, so
	 * those clicks throw ClassCastException unless the adapter is built with an activity of those
	 * types.
	 */
	private Context mContext;
	/**
	 * Replaced by a new GroupChildAdapter every time a grid row is bound; only the latest one is
	 * held here, while each grid keeps its own.
	 */
	private GroupChildAdapter adapter;
	protected DisplayImageOptions options_pic;
	private AlertDialog.Builder builder;
	/**
	 * Maps a list position to the holder last bound there; recycled holders can therefore sit
	 * under several positions, and only the newest binding of a holder is current.
	 */
	private Map<Integer, ListItem> listItem = new HashMap<>();
	/**
	 * One dialog shared by all rows: shown before any image download and dismissed by handler on
	 * both success and failure.
	 */
	private ProgressDialog pDialog;

	/**
	 * Message codes for handler: GETPIC_OK carries the saved file path in msg.obj, GETPIC_FAIL
	 * carries nothing.
	 */
	private int GETPIC_OK = 0x123;
	private int GETPIC_FAIL = 0x124;

	/**
	 * Builds the picture options: reset before loading, cache in memory and on disk, honour EXIF,
	 * and decode as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), with the default image
	 * for empty, failed or pending loads.
	 */
	public GroupAdapter(Context context, ArrayList<GroupObj> list) {
		super(context, list, R.drawable.ic_user_default, 1000);
		mContext = context;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_default_img)
				.showImageOnFail(R.drawable.ic_default_img)
				.showImageOnLoading(R.drawable.ic_default_img);
		// Built once so every download reuses the same dialog; outside taps can't dismiss it, so
		// it stays until handler gets a result.
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在下载...");
		pDialog.setCanceledOnTouchOutside(false);

		options_pic = builder.build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_item_group, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
			// Recorded on both branches because a recycled holder now belongs to this position.
			listItem.put(position, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			listItem.put(position, viewHolder);
		}

		GroupObj item = mList.get(position);
		// The avatar uses the inherited options rather than options_pic.
		ImageLoader.getInstance().displayImage(item.getCover_img(),
				viewHolder.iv_pic, options);
		viewHolder.tv_store.setText(item.getName());
		viewHolder.tv_time.setText(DateUtil.getTimerule(item.getCreate_time()));
		viewHolder.tv_content.setText(item.getSummary());
		if (item.is_popularise()) {
			viewHolder.tv_push.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_push.setVisibility(View.GONE);
		}

		// imgs must be non-null for every row, video rows included, because its size is read
		// before the content type is checked.
		final ArrayList<String> imgs = item.getImgs();
		int img_size = imgs.size();
		// All three picture containers are hidden first because a recycled view may still show the
		// previous row's layout.
		viewHolder.iv_big_img.setVisibility(View.GONE);
		viewHolder.tl_img_4.setVisibility(View.GONE);
		viewHolder.gv_pics.setVisibility(View.GONE);

		// The four header views all report to the same listener with the row position; the
		// receiver tells them apart by v.
		viewHolder.tv_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		viewHolder.tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		viewHolder.iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});

		// Video rows show only the video frame, even when imgs is not empty.
		if ("video".equals(item.getContent_type())) {
			viewHolder.fl_video.setVisibility(View.VISIBLE);
			viewHolder.bind(position, mList.get(position));
		} else {
			viewHolder.fl_video.setVisibility(View.GONE);
			// Example: 1 image goes to iv_big_img and 4 images fill the table; 0, 2, 3, 5 or more
			// images go to the grid, so an empty list shows an empty grid.
			switch (img_size) {
			case 1:
				viewHolder.iv_big_img.setVisibility(View.VISIBLE);
				setImg(viewHolder.iv_big_img, imgs.get(0));
				setOnclick(viewHolder.iv_big_img, 0, imgs);
				break;
			case 4:
				viewHolder.tl_img_4.setVisibility(View.VISIBLE);
				setImg(viewHolder.iv_img1, imgs.get(0));
				setOnclick(viewHolder.iv_img1, 0, imgs);
				setImg(viewHolder.iv_img2, imgs.get(1));
				setOnclick(viewHolder.iv_img2, 1, imgs);
				setImg(viewHolder.iv_img3, imgs.get(2));
				setOnclick(viewHolder.iv_img3, 2, imgs);
				setImg(viewHolder.iv_img4, imgs.get(3));
				setOnclick(viewHolder.iv_img4, 3, imgs);
				break;
			default:
				viewHolder.gv_pics.setVisibility(View.VISIBLE);
				// A fresh child adapter per bind ties each grid to its own imgs list.
				adapter = new GroupChildAdapter(mContext, imgs);
				viewHolder.gv_pics.setAdapter(adapter);
				viewHolder.gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PicShowObj obj = new PicShowObj();
						obj.setIndex(position);
						obj.setPathlist(imgs);
						PicPreview(obj);

					}
				});
				viewHolder.gv_pics
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									final int position, long id) {
								// On confirm, shows the dialog and runs loadImageSync on a new
								// thread because it blocks; the outcome returns to the main thread
								// through handler.
								DialogUtil
										.getAlertDialog(
												mContext,
												"提示",
												"是否要下载图片?",
												"确定",
												"取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (pDialog != null) {
															pDialog.show();
														}
														new Thread(
																new Runnable() {

																	@Override
																	public void run() {
																		try {
																			Bitmap bm = ImageLoader
																					.getInstance()
																					.loadImageSync(
																							imgs.get(position));
																			// A new file name per save, so earlier downloads
																			// aren't overwritten by later ones in a different
																			// millisecond.
																			String filename = UuidName();
																			Log.e("123",
																					bm.toString());
																			if (bm != null) {

																				Log.d("!1111111",
																						imgs.get(position));
																				BitmapUtil
																						.saveBitmap2file(
																								bm,
																								OtherFinals.DIR_IMG
																										+ filename);
																				// The full path goes in msg.obj so handler scans
																				// exactly the file just written.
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
								// Returning true consumes the long press, so no item click follows
								// it.
								return true;
							}
						});
				break;
			}
		}

		return convertView;
	}

	/**
	 * Makes a name-based UUID from the current time in milliseconds and adds .jpg; equal
	 * timestamps give equal names.
	 */
	protected String UuidName() {
		String timerandom = String.valueOf(System.currentTimeMillis());
		UUID timeUUID = UUID.nameUUIDFromBytes(timerandom.getBytes());
		return timeUUID.toString() + ".jpg";
	}

	@Override
	public ListItem getListItem(int position) {
		return position == 0 ? null : listItem.get(position - 1);
	}

	@Override
	public int listItemSize() {
		return mList.size();
	}

	/**
	 * Holds one row's views and serves as the video list item. Scroll code calls setActive and
	 * deactivate, the Glide targets call videoSize and videoResourceReady, and the cover fade
	 * reports its end through the animator listener methods.
	 */
	private class ViewHolder implements ListItem, VideoLoadMvpView,
			ViewPropertyAnimatorListener {
		@Override
		public void videoSize(int videoWidth, int videoHeight) {
			ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = (int) (mContext.getResources()
					.getDimensionPixelSize(R.dimen.dim497) * 1.0 / videoWidth * videoHeight);
			videoView.setLayoutParams(layoutParams);
		}

		TextView tv_store;
		TextView tv_time;
		TextView tv_content;
		TextView tv_push;
		ImageView iv_pic;
		ImageView iv_share;
		ImageView iv_big_img;
		ImageView iv_img1;
		ImageView iv_img2;
		ImageView iv_img3;
		ImageView iv_img4;
		TableLayout tl_img_4;
		FrameLayout fl_video;
		MyGridView gv_pics;

		// for video
		TextureVideoView videoView;
		ImageView videoCover;
		CircularProgressBar progressBar;
		RelativeLayout rl_video_play;
		/**
		 * Both targets are made once per holder and reused across rows, so
		 * Glide.clear(progressTarget) cancels whatever this holder was downloading.
		 */
		private final VideoLoadTarget videoTarget;
		private final VideoProgressTarget progressTarget;
		/**
		 * Local file of the bound row's video: null until videoResourceReady and cleared by reset
		 * on every bind, so setActive plays only once a file is known.
		 */
		private String videoLocalPath;
		/**
		 * Video address of the row bound now; videoResourceReady uses it as the preference key.
		 */
		private String url;
		// 正在下载视频的那一行
		private GroupObj downloading;

		private static final String TAG = "ListItem";
		private final boolean SHOW_LOGS = false;
		/**
		 * videoState records scroll activation so that a video which finishes loading later starts
		 * only if its row is still active.
		 */
		private static final int STATE_IDLE = 0;
		private static final int STATE_ACTIVED = 1;
		private static final int STATE_DEACTIVED = 2;
		private int videoState = STATE_IDLE;

		public ViewHolder(View view) {
			tv_store = (TextView) view.findViewById(R.id.tv_store);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_push = (TextView) view.findViewById(R.id.tv_push);
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			iv_share = (ImageView) view.findViewById(R.id.iv_share);
			iv_big_img = (ImageView) view.findViewById(R.id.iv_big_img);
			iv_img1 = (ImageView) view.findViewById(R.id.iv_img1);
			iv_img2 = (ImageView) view.findViewById(R.id.iv_img2);
			iv_img3 = (ImageView) view.findViewById(R.id.iv_img3);
			iv_img4 = (ImageView) view.findViewById(R.id.iv_img4);
			tl_img_4 = (TableLayout) view.findViewById(R.id.tl_img_4);
			fl_video = (FrameLayout) view.findViewById(R.id.fl_video);
			gv_pics = (MyGridView) view.findViewById(R.id.gv_pics);

			videoView = (TextureVideoView) view.findViewById(R.id.video_view);
			videoCover = (ImageView) view.findViewById(R.id.video_cover);
			progressBar = (CircularProgressBar) view
					.findViewById(R.id.video_progress);
			rl_video_play = (RelativeLayout) view
					.findViewById(R.id.rl_video_play);
			videoTarget = new VideoLoadTarget(this);
			// progressTarget wraps videoTarget and also controls the progress bar and the play
			// overlay.
			progressTarget = new VideoProgressTarget(videoTarget, progressBar,
					rl_video_play);
		}

		/**
		 * Called from getView for video rows only. It resets playback, abandons an unfinished
		 * download from the previous row, loads the cover, then either offers the play button or
		 * replays a cached file.
		 */
		public void bind(final int position, GroupObj obj) {
			reset();
			// 换到别的行时停止上一行没下完的视频，那一行再显示时重新出现播放按钮
			if (downloading != null && downloading != mList.get(position)) {
				// Compared by identity with the current row's object, so rebinding the holder to
				// the same row keeps its download running.
				Glide.clear(progressTarget);
				progressBar.setVisibility(View.GONE);
				downloading.setHasDownload(false);
				downloading = null;
			}
			this.position = position;
			/*
			 * 播放中的控制逻辑
			 */
			url = mList.get(position).getVideo_url();
			// Grey placeholder while the cover loads; the cover stays over the video until
			// videoBeginning fades it.
			Glide.with(mContext).load(mList.get(position).getVideo_img())
					.placeholder(new ColorDrawable(0xFFDCDCDC))
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(videoCover);
			// The flag is set when play is tapped, before the file exists, so a downloaded-marked
			// row may have no cached path yet and waits for videoResourceReady.
			if (!mList.get(position).isHasDownload()) {
				rl_video_play.setVisibility(View.VISIBLE);
				rl_video_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						progressTarget.setModel(mList.get(position)
								.getVideo_url());
						rl_video_play.setVisibility(View.GONE);
						// 标记已经下载
						mList.get(position).setHasDownload(true);
						// Remembered so a later bind to another row can cancel this download.
						downloading = mList.get(position);

						// Downloads the video as a File through the OkHttp loader, caching the
						// source on disk, with the result delivered to progressTarget.
						Glide.with(mContext)
								.using(VideoListGlideModule.getOkHttpUrlLoader(),
										InputStream.class)
								.load(new GlideUrl(mList.get(position)
										.getVideo_url())).as(File.class)
								.diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.into(progressTarget);
					}
				});
			} else {
				// 如果已经下载，从缓存里找一下
				rl_video_play.setVisibility(View.GONE);
				// The map is keyed by video URL and filled by saveVideoPath.
				Map<String, String> map = (Map<String, String>) PrefUtil
						.getPreferences(mContext, "key_video_path");
				if (map.containsKey(mList.get(position).getVideo_url())) {
					videoResourceReady(map.get(mList.get(position)
							.getVideo_url()));
				}
			}
			// Tapping the frame opens GroupBigVideoActivity with the video URL, whether or not the
			// file is downloaded.
			fl_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseActivity) mContext).startActivity(GroupBigVideoActivity.class, mList.get(position).getVideo_url());
				}
			});
		}

		/**
		 * Returns the holder to idle with the cover shown and the video hidden; run first in bind
		 * so a recycled holder never plays the previous row's file.
		 */
		private void reset() {
			videoState = STATE_IDLE;
			videoView.stop();
			videoLocalPath = null;
			videoStopped();
		}

		private int position = 0;

		@Override
		public void setActive(View newActiveView, int position) {
			Log.i(TAG, "setActive " + position + " path " + videoLocalPath);
			this.videoState = STATE_ACTIVED;
			// 如果视频地址已经存在，可以直接播放
			if (this.videoLocalPath != null) {
				rl_video_play.setVisibility(View.GONE);
				videoView.setVideoPath(videoLocalPath);
				videoView.start();
			}
		}

		@Override
		public void deactivate(View currentView, int position) {
			Log.w(TAG, "deactivate " + position);
			videoState = STATE_DEACTIVED;
			videoView.stop();
			videoStopped();
		}

		@Override
		public TextureVideoView getVideoView() {
			return videoView;
		}

		private void cancelAlphaAnimate(View v) {
			ViewCompat.animate(v).cancel();
		}

		/**
		 * Fades the cover to transparent; onAnimationEnd then hides it.
		 */
		private void startAlphaAnimate(View v) {
			ViewCompat.animate(v).setListener(this).alpha(0F);
		}

		@Override
		public void videoBeginning() {
			videoView.setAlpha(1F);
			cancelAlphaAnimate(videoCover);
			startAlphaAnimate(videoCover);
		}

		@Override
		public void videoStopped() {
			cancelAlphaAnimate(videoCover);
			videoView.setAlpha(0F);
			videoCover.setAlpha(1F);
			videoCover.setVisibility(View.VISIBLE);
		}

		@Override
		public void videoPrepared(MediaPlayer mp) {

		}

		@Override
		public void videoResourceReady(String resource) {
			// Saved under url, the video address of the row bound now: a download for another row
			// was stopped when the holder was bound to this one.
			downloading = null;
			saveVideoPath(url, resource);
			rl_video_play.setVisibility(View.GONE);
			videoLocalPath = resource;
			// Starts only when the row is active; otherwise the path waits in videoLocalPath for
			// setActive.
			if (videoLocalPath != null) {
				videoView.setVideoPath(resource);
				if (videoState == STATE_ACTIVED) {
					videoView.start();
				}
			}
		}

		@Override
		public void onAnimationStart(View view) {

		}

		@Override
		public void onAnimationEnd(View view) {
			view.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationCancel(View view) {

		}
	}

	/**
	 * Reads the whole URL-to-path map, adds or replaces one entry and writes it back, so a
	 * repeated URL keeps only its newest path.
	 */
	private void saveVideoPath(String url, String path) {
		Map<String, String> map = (Map<String, String>) PrefUtil
				.getPreferences(mContext, "key_video_path");
		map.put(url, path);
		PrefUtil.setPreferences(mContext, "key_video_path", map);
	}

	private void setImg(ImageView v, String img_url) {
		// Uses options_pic so pictures show the default image while loading or on failure.
		ImageLoader.getInstance().displayImage(img_url, v, options_pic);
	}

	/**
	 * A tap previews the whole list starting at index. A long press offers the same threaded
	 * download as grid cells, with the result sent to handler.
	 */
	private void setOnclick(final ImageView v, final int index,
			final ArrayList<String> list) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PicShowObj obj = new PicShowObj();
				obj.setIndex(index);
				obj.setPathlist(list);
				PicPreview(obj);
			}
		});
		v.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				DialogUtil.getAlertDialog(mContext, "提示", "是否要下载图片?", "确定", "取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (pDialog != null) {
									pDialog.show();
								}
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											Bitmap bm = ImageLoader
													.getInstance()
													.loadImageSync(
															list.get(index));
											String filename = UuidName();
											if (bm != null) {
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
				return true;
			}
		});
	}

	/**
	 * The extra is added only for a non-null obj; the zoom_in transition follows startActivity as
	 * overridePendingTransition requires.
	 */
	private void PicPreview(PicShowObj obj) {
		Intent intent = new Intent(mContext, PicPreviewActivity.class);
		if (obj != null) {
			intent.putExtra("data", obj);
		}
		mContext.startActivity(intent);
		((HomeActivity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
	}

	/**
	 * Bound to the looper of the thread that builds the adapter, so worker results reach the UI
	 * there. On success, the media scanner broadcast makes the saved file show in the gallery;
	 * both outcomes dismiss the shared dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GETPIC_OK) {
				// 刷新图库，使图片在图库里可见
				Intent scannerIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File file = new File((String) msg.obj);
				Uri contentUri = Uri.fromFile(file);
				scannerIntent.setData(contentUri);
				mContext.sendBroadcast(scannerIntent);
				Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			} else if (msg.what == GETPIC_FAIL) {
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			}
		}
	};
}
