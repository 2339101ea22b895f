/*
 * Glide target for a downloaded video file that hands the file path to VideoLoadMvpView. As the
 * video view's media player callback, it also forwards prepared, start of rendering, size,
 * completion and error to that view. It registers in the constructor, so player events reach it
 * from creation on.
 */
package com.yk.zph.widget.video.target;

import android.media.MediaPlayer;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lormelio.videolist.widget.TextureVideoView;
import com.yk.zph.widget.video.model.VideoLoadMvpView;

import java.io.File;

/**
 * 视频文件下载完成后交给VideoLoadMvpView，并把播放器事件转给它
 */
public class VideoLoadTarget extends SimpleTarget<File> implements TextureVideoView.MediaPlayerCallback {

	private final VideoLoadMvpView mView;

	public VideoLoadTarget(VideoLoadMvpView view) {
		mView = view;
		view.getVideoView().setMediaPlayerCallback(this);
	}

	@Override
	public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
		mView.videoResourceReady(resource.getAbsolutePath());
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mView.videoPrepared(mp);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mView.videoStopped();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero width or height, reported while the size is unknown, is not passed on.
		if (width > 0 && height > 0) {
			mView.videoSize(width, height);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
			mView.videoBeginning();
		}
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// An error ends playback the same way completion does.
		mView.videoStopped();
		return true;
	}
}
