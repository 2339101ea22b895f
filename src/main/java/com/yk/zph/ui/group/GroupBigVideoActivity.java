/*
 * Plays one video full-screen from a string passed as the "data" intent extra. refreshView looks
 * that string up in a map stored in preferences under "key_video_path". When it is found, the
 * mapped local path is played; otherwise the string itself is parsed as a URI. Playback starts at
 * once and the activity registers itself for player callbacks. The progress bar stays until
 * onPrepared hides it and unmutes the video, onVideoSizeChanged sizes the view to AppSession.Wid
 * wide with the video's aspect ratio, and onPause and onResume stop and restart playback.
 */
package com.yk.zph.ui.group;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lormelio.videolist.widget.TextureVideoView;
import com.yk.zph.AppSession;
import com.yk.zph.BaseInteractActivity;
import com.yk.zph.R;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.util.PrefUtil;

import java.util.Map;

public class GroupBigVideoActivity extends BaseInteractActivity implements TextureVideoView.MediaPlayerCallback { // 视频大图

    private TextureVideoView ttv_video;
    private ProgressBar pb_video;

    private String url;

    public GroupBigVideoActivity() {
        super(R.layout.act_group_big_video);
    }

    @Override
    protected void getData() {
        url = (String) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void findView() {
        ttv_video = (TextureVideoView) findViewById(R.id.ttv_video);
        pb_video = (ProgressBar) findViewById(R.id.pb_video);
    }

    @Override
    protected void refreshView() {
        // A key present in this preference map means a path is stored for this url, so that path
        // is played instead of the remote URI.
        Map<String,String> map = (Map<String, String>) PrefUtil.getPreferences(this,"key_video_path");
        if (map.containsKey(url)){
            ttv_video.setVideoPath(map.get(url));
        }else {
            Uri uri = Uri.parse(url);
            ttv_video.setVideoURI(uri);
        }
        ttv_video.start();
        ttv_video.setMediaPlayerCallback(this);
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        ttv_video.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ttv_video!=null){
            ttv_video.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        pb_video.setVisibility(View.GONE);
        ttv_video.unMute();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        ViewGroup.LayoutParams params = ttv_video.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height keeps the video's aspect ratio at a width of AppSession.Wid: for example, Wid
        // 1080 and a 1920x1080 video give 1080.0/1920*1080 = 607.5, which the cast truncates to
        // 607.
        params.height = (int) (AppSession.Wid*1.0/width*height);
        ttv_video.setLayoutParams(params);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
