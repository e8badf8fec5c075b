/*
 * Plays one video full screen. It reads the path and display name from the starting intent and
 * shows the name. It attaches a MediaController anchored to the VideoView and starts playback at
 * once.
 */
package com.zenlavex.hdplayer;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlavex.mkvplayer.R;

/**
 * Plays the file in extra Video_Path full screen, with playback controls, and shows extra Name.
 */
public class VideoFullscreenActivity extends AppCompatActivity {
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_fullscreen);
        ((TextView) findViewById(R.id.txt_name)).setText(getIntent().getStringExtra("Name"));
        videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("Video_Path"));
        // Calling start right after setVideoPath works because VideoView holds the start request
        // until the media is prepared.
        videoView.start();
    }
}
