/*
 * Shows the GIF splash screen for 3000 milliseconds, then opens LoginActivity, using the delay and
 * next intent set before the base onCreate runs.
 */
package com.daldazo.ameo.ui;

import android.content.Intent;
import android.os.Bundle;

import com.daldelia.gifsplashscreen.GifSplashActivity;

public class SplashActivity extends GifSplashActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDelayMillis(3000);
        setNextIntent(new Intent(this, LoginActivity.class));
        super.onCreate(savedInstanceState);
    }
}
