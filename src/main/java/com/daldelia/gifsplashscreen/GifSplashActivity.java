/*
 * Shows an animated splash image loaded with Glide, with a placeholder shown during loading or on
 * error. A background thread then waits a delay and starts the next screen.
 */
package com.daldelia.gifsplashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GifSplashActivity extends AppCompatActivity {

    private Thread splashThread;
    /**
     * Read by the thread when it runs; if no value has been set, it is 0 and the thread sleeps for
     * no time.
     */
    private int delayMillis;
    private Intent nextIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_splash);
        ImageView imageView = (ImageView) findViewById(R.id.my_animated_image_view);

        Glide.with(getApplicationContext()).load(R.drawable.splash)
                .placeholder(R.drawable.techsol_placeholder_splash)
                .error(R.drawable.techsol_placeholder_splash)
                .into(imageView);

        // Waits for the configured delay, then opens the next screen
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The thread reads delayMillis and nextIntent only when it runs, so they must
                    // hold their values before onCreate starts it.
                    sleep(delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Because this is in finally, the next screen starts even when the sleep is
                    // interrupted.
                    startActivity(nextIntent);
                }
            }
        };
        splashThread.start();
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setNextIntent(Intent nextIntent) {
        this.nextIntent = nextIntent;
    }
}
