// Stand-in for the YouTube Android Player API's player view (see YouTubeBaseActivity.java for why
// the API is stood in). It is an empty FrameLayout inflated from layouts. initialize(key, listener)
// answers on the main looper: with a key, onInitializationSuccess with a new recording player
// (also returned by getPlayer() for tests); without one, DEVELOPER_KEY_INVALID.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private YouTubePlayer player;

    /**
     * The context is not checked; the YouTube API's view requires one that is a
     * YouTubeBaseActivity.
     */
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(developerKey)) {
                    listener.onInitializationFailure(YouTubePlayerView.this,
                            YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                    return;
                }
                player = new YouTubePlayer();
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** For tests: the player handed to the listener, or null before a successful initialise. */
    public YouTubePlayer getPlayer() {
        return player;
    }
}
