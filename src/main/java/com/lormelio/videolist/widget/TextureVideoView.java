/*
 * Plays one video URI with MediaPlayer onto this TextureView's surface, muted until unMute is
 * called. The mPlay flag records the request to play, so start() works in any order relative to
 * surface creation and preparation. start() creates the player if there is none, or starts it if
 * it is already prepared; otherwise onPrepared or onSurfaceTextureAvailable finishes the start
 * later. stop(), setVideoURI, errors and surface destruction all release the player, so the next
 * start() opens a fresh one from the beginning. Player events are forwarded to an optional
 * MediaPlayerCallback.
 */
package com.lormelio.videolist.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * 用MediaPlayer在TextureView上播放视频，默认静音。
 * start()可在画面就绪前调用；stop()释放播放器，之后再start()从头播放。
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

	public interface MediaPlayerCallback {
		void onPrepared(MediaPlayer mp);

		void onBufferingUpdate(MediaPlayer mp, int percent);

		void onCompletion(MediaPlayer mp);

		void onVideoSizeChanged(MediaPlayer mp, int width, int height);

		boolean onInfo(MediaPlayer mp, int what, int extra);

		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private MediaPlayerCallback mCallback;
	private MediaPlayer mPlayer;
	private Surface mSurface;
	private Uri mUri;
	/**
	 * True only between onPrepared and the next release. start() checks it because calling start
	 * on a MediaPlayer that is still preparing is an error.
	 */
	private boolean mPrepared;
	/**
	 * The requested play state. release leaves it as is, so when a destroyed surface comes back,
	 * onSurfaceTextureAvailable reopens the player and resumes.
	 */
	private boolean mPlay;
	private boolean mMute = true;

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setMediaPlayerCallback(MediaPlayerCallback callback) {
		mCallback = callback;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Releases any current player so that the next start() opens the new URI; it does not start
	 * playback by itself.
	 */
	public void setVideoURI(Uri uri) {
		release();
		mUri = uri;
	}

	public void start() {
		mPlay = true;
		// With no player, open() builds one. With a player still preparing, onPrepared starts it
		// later because mPlay is now true.
		if (mPlayer == null) {
			open();
		} else if (mPrepared) {
			mPlayer.start();
		}
	}

	public void stop() {
		mPlay = false;
		release();
	}

	public void unMute() {
		mMute = false;
		if (mPlayer != null) {
			mPlayer.setVolume(1, 1);
		}
	}

	private void open() {
		// Without a URI nothing is opened, and start() only leaves mPlay set.
		if (mUri == null) {
			return;
		}
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			mPlayer.setDataSource(getContext(), mUri);
			// If the surface does not exist yet, onSurfaceTextureAvailable attaches it later.
			if (mSurface != null) {
				mPlayer.setSurface(mSurface);
			}
			if (mMute) {
				mPlayer.setVolume(0, 0);
			}
			// Preparation is asynchronous, and onPrepared starts playback only if mPlay is still
			// true at that point.
			mPlayer.prepareAsync();
		} catch (Exception e) {
			// Setup failures take the same path as player errors: the callback is notified and the
			// player is released.
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		if (mPlay) {
			mp.start();
		}
		if (mCallback != null) {
			mCallback.onPrepared(mp);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mCallback != null) {
			mCallback.onBufferingUpdate(mp, percent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mCallback != null) {
			mCallback.onCompletion(mp);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (mCallback != null) {
			mCallback.onVideoSizeChanged(mp, width, height);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return mCallback != null && mCallback.onInfo(mp, what, extra);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mCallback != null) {
			mCallback.onError(mp, what, extra);
		}
		// Every error releases the player, so the next start() builds a new one. Returning true
		// tells MediaPlayer the error was handled, so it does not also call onCompletion.
		release();
		return true;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// A new Surface wraps the texture. An existing player is redirected to it; otherwise a
		// pending start() opens the player now.
		mSurface = new Surface(surface);
		if (mPlayer != null) {
			mPlayer.setSurface(mSurface);
		} else if (mPlay) {
			open();
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The player is released before the surface it draws to. Returning true lets the
		// TextureView release the SurfaceTexture.
		release();
		mSurface.release();
		mSurface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
