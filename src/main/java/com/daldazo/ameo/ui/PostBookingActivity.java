package com.daldazo.ameo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldazo.ameo.R;
import com.daldazo.ameo.model.UserProfileModel;
import com.daldazo.ameo.util.NetworkUtils;
import com.daldazo.ameo.util.SessionStorage;

/**
 * Shown after a booking or test-drive request went through: the lead id the server returned
 * (extra "lead_id") as the booking reference, and the customer details it was made with, from
 * the saved profile. Home and Back lead to the landing screen, never back to the form.
 */
public class PostBookingActivity extends BaseNavigationActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.activity_post_booking, container);
        setToolbarTitle("Booking");
        setCurrentClassName(PostBookingActivity.class.getSimpleName());
        // The booking is done, so the booking shortcuts are hidden, as on ThankYouActivity.
        if (bottomRecyclerView != null) {
            bottomRecyclerView.setVisibility(View.GONE);
        }
        bookOptionButton.setVisibility(View.GONE);

        String leadId = getIntent().getStringExtra("lead_id");
        showDetail(R.id.post_booking_reference, "Booking reference: ", leadId);

        UserProfileModel profile = SessionStorage.getLoginData(this);
        showDetail(R.id.post_booking_name, "Name: ", profile != null ? profile.getProfileName() : null);
        showDetail(R.id.post_booking_mobile, "Mobile: ", profile != null ? profile.getMobileNumber() : null);
        showDetail(R.id.post_booking_email, "Email: ", profile != null ? profile.getProfileEmail() : null);
        showDetail(R.id.post_booking_city, "City: ", profile != null ? profile.getCityName() : null);

        findViewById(R.id.post_booking_home).setOnClickListener(this);
    }

    /**
     * Writes label and value into the text view, or hides it when there is no value.
     */
    private void showDetail(int viewId, String label, String value) {
        TextView view = (TextView) findViewById(viewId);
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(label + value);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.post_booking_home) {
            openLanding();
        }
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
        openLanding.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openLanding);
        NetworkUtils.overrideTransition(this, "back");
        finish();
    }
}
