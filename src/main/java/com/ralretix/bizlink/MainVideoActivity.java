/*
 * Starts one of the app's raw clips in a VideoView with a MediaController anchored to it. It then
 * replaces the action bar with the shared custom layout, whose only active control is a Close
 * button that finishes the activity.
 */
package com.ralretix.bizlink;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Plays one of the app's clips, chosen by the "index" extra (0: the company video), with media
 * controls. The custom action bar holds a Close button.
 */
public class MainVideoActivity extends AppCompatActivity {

    /**
     * Raw clip resources in index order; with a single entry, only an "index" extra of 0 selects a
     * clip.
     */
    private static final int[] CLIPS = { R.raw.company_video };

    ActionBar actionBar;
    TextView heading;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_video);

        // When the extra is absent, 0 is used and the first clip plays.
        int index = getIntent().getIntExtra("index", 0);
        videoView = (VideoView) findViewById(R.id.videoView_main);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // An android.resource URI made of the package name and the numeric resource id lets
        // VideoView read the raw resource.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + CLIPS[index]));
        // VideoView starts playback as soon as the media is prepared, even though start() is
        // called before preparation ends.
        videoView.start();

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.main_actionbar_style, null);
        actionBar.setCustomView(v);
        Toolbar parent = (Toolbar) v.getParent();
        // Zero insets let the custom bar use the whole Toolbar width.
        parent.setContentInsetsAbsolute(0, 0);
        heading = findViewById(R.id.text_actionbar_heading);
        heading.setText("");
        Button closeBtn = findViewById(R.id.btn_actionbar_close);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setText("Close");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
