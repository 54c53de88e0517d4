// Stand-in for the YouTube Android Player API's base activity: the API is not served and needs the
// YouTube app to render. The app's player screen only extends it, so it is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Player views get no lifecycle calls from this activity, unlike the YouTube API's base activity.
 */
public class YouTubeBaseActivity extends Activity {
}
