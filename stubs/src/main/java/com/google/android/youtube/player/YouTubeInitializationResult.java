// Stand-in for the YouTube Android Player API's initialisation error (see YouTubeBaseActivity.java
// for why the API is stood in). The app only receives it; the player view reports
// DEVELOPER_KEY_INVALID when initialised without a key.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
