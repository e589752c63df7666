package com.example.jerry.retail_android.ui.acitivity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;

/**
 * Plays a camera's live address ("addr_url") in a VideoView. The callers also pass the camera id
 * as "deviceId"; playing needs only the address. An empty address gives a toast and closes the
 * screen.
 */
public class VideoPlayActivity extends BaseActivity {
    VideoView videoView;
    String addrUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        videoView = (VideoView) findViewById(R.id.videoView);
        addrUrl = getIntent().getStringExtra("addr_url");
        // finish() does not end onCreate, so the return is what skips the player setup.
        if (addrUrl == null || addrUrl.isEmpty()) {
            ToastUtil.showToast("暂无视频地址");
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(addrUrl));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // videoView is assigned before the empty-address return, so this also runs after that
        // early finish().
        videoView.stopPlayback();
        super.onDestroy();
    }
}
