// Stand-in for the YouTube Android Player API's player (see YouTubeBaseActivity.java for why the
// API is stood in). There is no renderer here: the fullscreen settings have nothing to act on,
// and the player records the video it is asked to load so tests can read it back.
package com.google.android.youtube.player;

public class YouTubePlayer {

    private String loadedVideoId;

    YouTubePlayer() {
    }

    public void setFullscreenControlFlags(int controlFlags) {
    }

    public void setShowFullscreenButton(boolean show) {
    }

    public void loadVideo(String videoId) {
        loadedVideoId = videoId;
    }

    /** For tests: the id last passed to loadVideo, or null. */
    public String getLoadedVideoId() {
        return loadedVideoId;
    }

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
