/*
 * Exposes a TextureVideoView and receives video loading events: URL ready, player prepared,
 * playback begun or stopped, and video width and height.
 */
package com.yk.zph.widget.video.model;

import android.media.MediaPlayer;

import com.lormelio.videolist.widget.TextureVideoView;

public interface VideoLoadMvpView {

    TextureVideoView getVideoView();

    void videoResourceReady(String url);

    void videoPrepared(MediaPlayer mediaPlayer);

    void videoBeginning();

    void videoStopped();

    void videoSize(int videoWidth, int videoHeight);
}
