/*
 * Shows contact details from the cached contact model and turns taps into dial or browser intents.
 * onCreate wires the views and listeners, then showContactInfo fills the call text and website
 * text from the first phone number and website. A tap on the call text or icon opens the dialer
 * with the stored number, and a tap on the website or email text opens the website text as a URL.
 * Back first closes an open navigation drawer.
 */
package com.daldazo.ameo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.model.ContactUsApiModel;
import com.daldazo.ameo.syncadapter.SyncDataCache;

import java.util.List;

public class ContactUsActivity extends BaseNavigationActivity implements View.OnClickListener {

    private ContactUsApiModel contactInfo;
    private List<String> emails;
    private List<String> phones;
    private List<String> websites;
    private TextView emailText;
    private TextView callText;
    private TextView websiteText;
    private final String tag = ContactUsActivity.class.getSimpleName();
    private TextView callIcon;


    /**
     * Stays empty until a phone number is found, in which case the dialer gets "tel:" with no
     * number.
     */
    private String phoneNumber = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyncDataCache.setContactUsActivity(this);
        LayoutInflater mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.contact_us_activity, container);
        setToolbarTitle(getString(R.string.contact_us));
        setCurrentClassName(ContactUsActivity.class.getSimpleName());
        callIcon = (TextView) findViewById(R.id.callIcon);
        emailText = (TextView) findViewById(R.id.email);
        callText = (TextView) findViewById(R.id.call);
        websiteText = (TextView) findViewById(R.id.website);

        emailText.setOnClickListener(this);
        callText.setOnClickListener(this);
        websiteText.setOnClickListener(this);
        callIcon.setOnClickListener(this);


        contactInfo = SyncDataCache.getContactUs();
        showContactInfo(contactInfo);
    }


    @Override
    public void onPermissionDenied(String permission) {
    }

    private void showContactInfo(ContactUsApiModel contactInfo) {
        this.contactInfo = contactInfo;


        // With no cached model, the views keep whatever the layout defines.
        if(this.contactInfo != null) {
            this.emails = this.contactInfo.getData().getEmail();
            if (emails != null && emails.size() > 0) {
            }

            this.phones = this.contactInfo.getData().getPhone();
            if (phones != null && phones.size() > 0) {
                // Only the first phone number is used; phones ["123", "456"] give the text "Call
                // us at 123".
                phoneNumber = phones.get(0).toString();
                callText.setText("Call us at " + phoneNumber);


            }

            this.websites = this.contactInfo.getData().getWebsite();
            if (websites != null && websites.size() > 0) {
                // The website view is made visible only when a website exists.
                websiteText.setText(websites.get(0).toString());
                websiteText.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.call || v.getId() == R.id.callIcon) {
            // The event records the displayed call text, not just the bare number.
            ApplicationController.getInstance().trackEvent("ContactUs Page", " Call Phone Number Clicked : " + callText.getText().toString(), "Contact Us PhoneNumber");
            Intent dialer = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
            // and no call permission is needed.
            dialer.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(dialer);
        }



        else if (v.getId() == R.id.website || v.getId() == R.id.email) {
            // Taps on either view read the website text that is currently displayed, not an email
            // address.
            String website = websiteText.getText().toString();
            // An empty text skips both tracking and the browser intent.
            if (website != null && !website.isEmpty()) {
                ApplicationController.getInstance().trackEvent("ContactUs Page", " Website Clicked : " + website, "Contact Us Website");
                openUrl(website);
            }
        }
    }


    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // drawerLayout comes from the base activity; back closes an open drawer instead of leaving
        // the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawers();
        else
            super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
