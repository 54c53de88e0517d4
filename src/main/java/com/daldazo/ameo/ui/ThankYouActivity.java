/*
 * Shows a confirmation screen inside the base navigation layout, with the bottom list and booking
 * option hidden. Back leads to LandingActivity instead of the previous screen.
 */
package com.daldazo.ameo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.daldazo.ameo.R;

public class ThankYouActivity extends BaseNavigationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.thank_you_activity, container);
        if (bottomRecyclerView != null) {
            bottomRecyclerView.setVisibility(View.GONE);
        }
        setToolbarTitle("Confirmation");
        bookOptionButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing landing instance, and
        // finishing drops this screen too.
        Intent openLanding = new Intent(ThankYouActivity.this, LandingActivity.class);
        openLanding.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openLanding);
        finish();

    }
}
