package com.daldazo.ameo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldazo.ameo.R;
import com.daldazo.ameo.util.NetworkUtils;

/**
 * Shown after a booking or test-drive request went through: the lead id the server returned
 * (extra "lead_id") as the booking reference. Back leads to the landing screen, never back to
 * the form.
 */
public class PostBookingActivity extends BaseNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.activity_post_booking, container);
        // The title is fixed here, not taken from a resource.
        setToolbarTitle("Booking");
        setCurrentClassName(PostBookingActivity.class.getSimpleName());
        // The booking is done, so the booking shortcuts are hidden, as on ThankYouActivity.
        if (bottomRecyclerView != null) {
            bottomRecyclerView.setVisibility(View.GONE);
        }
        bookOptionButton.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.post_booking_reference))
                .setText("Booking reference: " + getIntent().getStringExtra("lead_id"));
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, as on the other screens.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            openLanding();
        }
    }

    private void openLanding() {
        Intent openLanding = new Intent(this, LandingActivity.class);
        // With CLEAR_TOP, an existing landing screen in the task is brought forward and the
        // screens above it, the form among them, are finished.
        openLanding.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openLanding);
        // The transition is set right after startActivity so it applies to this change of screen.
        NetworkUtils.overrideTransition(this, "back");
        // This screen is closed too, so it isn't left behind the landing screen.
        finish();
    }
}
