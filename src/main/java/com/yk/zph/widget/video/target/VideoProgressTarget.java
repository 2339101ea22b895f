/*
 * Progress target for video downloads, found by the download thread through a static URL-to-target
 * map that is only touched under its own lock. setModel must bind the URL before loading starts so
 * that reports find the target. onProgress posts each report to the main thread, where the bar is
 * set only if the target still shows that URL. Success or failure unbinds the target and hides the
 * bar, then hands the file to VideoLoadTarget or shows the play button again.
 */
package com.yk.zph.widget.video.target;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载视频时在圆形进度条上显示进度，下载完成后交给VideoLoadTarget；失败时重新显示播放按钮
 */
public class VideoProgressTarget extends SimpleTarget<File> {

	private static final Map<String, VideoProgressTarget> TARGETS = new HashMap<String, VideoProgressTarget>();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private final VideoLoadTarget mTarget;
	private final CircularProgressBar mProgressBar;
	private final RelativeLayout mPlayLayout;
	private String mModel;

	public VideoProgressTarget(VideoLoadTarget target, CircularProgressBar progressBar, RelativeLayout playLayout) {
		mTarget = target;
		mProgressBar = progressBar;
		mPlayLayout = playLayout;
	}

	/**
	 * 之后的下载进度按这个地址报给本target
	 */
	public void setModel(String url) {
		synchronized (TARGETS) {
			// The previous binding is dropped first, and a later target set to the same URL
			// replaces this one.
			TARGETS.remove(mModel);
			TARGETS.put(url, this);
		}
		mModel = url;
	}

	/**
	 * 下载线程调用，切回主线程更新进度条
	 */
	public static void onProgress(final String url, final long read, final long total) {
		final VideoProgressTarget target;
		synchronized (TARGETS) {
			target = TARGETS.get(url);
		}
		if (target != null && total > 0) {
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					if (url.equals(target.mModel)) {
						// Percent as a float: 512000 of 2048000 bytes gives 25.
						target.mProgressBar.setProgress(read * 100f / total);
					}
				}
			});
		}
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
		done();
		mTarget.onResourceReady(resource, glideAnimation);
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		done();
		mPlayLayout.setVisibility(View.VISIBLE);
	}

	private void done() {
		synchronized (TARGETS) {
			TARGETS.remove(mModel);
		}
		mProgressBar.setVisibility(View.GONE);
	}
}
