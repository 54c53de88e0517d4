/*
 * Home screen that inflates the volkswagen_demo layout into the container from
 * BaseNavigationActivity and titles the toolbar "Home". Back closes an open navigation drawer
 * first, and leaves the screen only when the drawer is already closed.
 */
package com.daldazo.ameo.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.daldazo.ameo.R;

public class VolkswagenDemoActvity extends BaseNavigationActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.volkswagen_demo, container);
        setToolbarTitle("Home");
    }

    @Override
    public void onBackPressed() {
    if(drawerLayout.isDrawerOpen(Gravity.START)){
        drawerLayout.closeDrawers();
    }else {

        super.onBackPressed();
    }

    }
}
