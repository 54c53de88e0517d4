/*
 * Plays one YouTube video full screen, taking the video id from the VIDEO intent extra. onCreate
 * sets the fullscreen window flag, loads the layout, then initializes the player view with an API
 * key string resource and this activity as listener. Either initialization callback hides the
 * progress holder. On success the player is kept, its fullscreen button is hidden and the video is
 * loaded.
 */
package com.daldazo.ameo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.daldazo.ameo.R;

public class YouTubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private YouTubePlayerView playerView;
    private String videoId = "";
    private YouTubePlayer youTubePlayer;
    private RelativeLayout progressHolder ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is added before super.onCreate, so the window is full screen from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_screen);
        progressHolder =(RelativeLayout)findViewById(R.id.progressbarHolder);
        videoId = getIntent().getStringExtra("VIDEO");
        playerView = (YouTubePlayerView) findViewById(R.id.player);
        playerView.initialize(getString(R.string.datsun_youtube_api_key),this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        progressHolder.setVisibility(View.GONE);
        youTubePlayer = player;
        youTubePlayer.setFullscreenControlFlags(1);
        youTubePlayer.setShowFullscreenButton(false);

        try {
            // An IllegalStateException from loadVideo is reported to Crashlytics instead of
            // crashing the activity, which leaves the player showing without a video.
            youTubePlayer.loadVideo(videoId);

        }
        catch (IllegalStateException e){
            Crashlytics.logException(e);
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // On failure only the progress holder is hidden. No message is shown and the player is
        // left empty.
        progressHolder.setVisibility(View.GONE);
    }
    @Override
    public void onStart(){
        super.onStart();
    }
    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }

}
