/*
 * Shows a city picker and, for the chosen city, a list of dealers whose rows can dial, email or
 * open a map location. City names come from the sync cache when the logged-in profile's user type
 * is "user", and from a "getCity" request for any other type. Picking a name looks up its list
 * index in cityIndexMap, and loadDealers uses that index to build the "getDealer" request. A
 * successful dealer response is stored in dealers and pushed into the RecyclerView adapter, and
 * the row callbacks index into that same stored response by position. One ProgressDialog is
 * created lazily and reused by both requests, and every request callback dismisses it.
 */
package com.daldazo.ameo.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.adapter.DealerAdapter;
import com.daldazo.ameo.customviews.CustomAutoCompleteTextView;
import com.daldazo.ameo.model.CityApiModel;
import com.daldazo.ameo.model.CityListModel;
import com.daldazo.ameo.model.DealerApiModel;
import com.daldazo.ameo.model.DealerModel;
import com.daldazo.ameo.model.UserProfileModel;
import com.daldazo.ameo.retrofit.ApiRequests;
import com.daldazo.ameo.syncadapter.SyncDataCache;
import com.daldazo.ameo.util.Logger;
import com.daldazo.ameo.util.NetworkUtils;
import com.daldazo.ameo.util.SessionStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Receives the row actions (call, message, details, location) from DealerAdapter, and receives
 * permission results from the base activity through onPermissionGranted and onPermissionDenied.
 */
public class DealerLocatorActivity extends BaseNavigationActivity implements DealerAdapter.DealerActionListener {

    /**
     * The city response last passed to showCities by onCreate or a successful getCity request;
     * indices stored in cityIndexMap point into its getCities() list.
     */
    private CityApiModel cities;
    private DealerApiModel dealers;
    /**
     * Maps each shown city name to its position in cities.getCities(). With duplicate names, the
     * later position wins because put runs in list order. The map is never cleared.
     */
    private HashMap<String, Integer> cityIndexMap = new HashMap<String, Integer>();
    private CustomAutoCompleteTextView cityInput;
    /**
     * Boxed index looked up by name when a dropdown item is clicked; loadDealers reads it to pick
     * the city.
     */
    private Integer selectedCityIndex;
    /**
     * Set in onCall so the later permission callbacks know which dealer to call;
     * onPermissionDenied resets it to null.
     */
    DealerModel selectedDealer;
    private ProgressDialog progressDialog;
    private String tag = "DealerLocatorActivity";
    private DealerAdapter dealerAdapter;
    /**
     * onPermissionGranted acts only when the granted permission equals element 0 of this array.
     */
    public static String[] PERMISSIONS = {android.Manifest.permission.CALL_PHONE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dealer_locator_activity, container);
        setToolbarTitle(getString(R.string.navigation_dealers_string_abbrv));
        setCurrentClassName(DealerLocatorActivity.class.getSimpleName());
        cityInput = (CustomAutoCompleteTextView) findViewById(R.id.actvCity);
        cityInput.setThreshold(0);
        // If there is no login data, no city list is loaded or shown, but the empty dealer list is
        // still set up below.
        final UserProfileModel userProfileModel = SessionStorage.getLoginData(this);
        if (userProfileModel != null) {
            // The cached list is shown synchronously; the other branch shows cities later, from
            // the request callback.
            if (userProfileModel.getUserType().equalsIgnoreCase("user")) {
                cities = SyncDataCache.getCityList();
                showCities(cities);
            } else {
                loadCities();
            }
        }
        // The adapter only has to exist before the first dealer response. A dealer request starts
        // only after a city click, so this runs early enough even on the cached-cities path.
        setUpDealerList();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer and only leaves the screen when the drawer
        // is already closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    private void loadCities() {
        // The dialog is created once and shared with loadDealers; only its message changes per
        // request.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(DealerLocatorActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        progressDialog.setMessage("Loading Cities...");
        progressDialog.setCancelable(false);
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        JSONObject json = new JSONObject();
        // Stays empty when there is no login data, so the request is still sent with an empty
        // user_id.
        String userId = "";

        // get user info
        UserProfileModel userProfileModel = SessionStorage.getLoginData(this);
        if (userProfileModel != null) {
            userId = userProfileModel.getUserId();
        }

        // The body sent is {"method":"getCity","data":{"user_id":userId}}.
        try {
            json.put("method", "getCity");
            JSONObject dataJson = new JSONObject();
            dataJson.put("user_id", userId);
            json.put("data", dataJson);

            ApiRequests.requestCityList("ameo", "getCity", json, new Callback<CityApiModel>() {
                @Override
                public void success(CityApiModel cityResponse, Response response) {
                    handleCityResponse(cityResponse, response);
                }

                public void handleCityResponse(CityApiModel cityResponse, Response response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A status of "T", compared without case, means success. Any other status
                    // shows the server's message and leaves cities unchanged.
                    if ("T".equalsIgnoreCase(cityResponse.getStatus())) {
                        cities = cityResponse;
                        showCities(cities);
                    } else {
                        showToast(cityResponse.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    NetworkUtils.showErrorToast(retrofitError);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the JSON or issuing the request are only logged.
            Logger.logError("Northwind", "Exception: " + e.getMessage());
        }
    }

    private void setUpDealerList() {
        // The list starts empty; showDealers later replaces the adapter's contents through
        // setDealers.
        final ArrayList<DealerModel> dealerList = new ArrayList<>();
        dealerAdapter = new DealerAdapter(this, dealerList, this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerDealers);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(dealerAdapter);
    }

    private void showCities(CityApiModel cityResponse) {
        // A null response or an empty city list shows the same toast and returns before any
        // adapter or click listener is attached.
        if (cityResponse == null) {
            Toast.makeText(this, "Unable to fetch city at the moment.", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        final List<CityListModel> cityList = cityResponse.getCities();
        if (cityList.size() <= 0) {
            Toast.makeText(this, "Unable to fetch city at the moment.", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        List<String> items = new ArrayList<String>();
        // Fills the dropdown items and the name-to-index map in one pass. For example, cities
        // [Pune, Delhi] give items [Pune, Delhi] and the map {Pune→0, Delhi→1}.
        for (int i = 0; i < cityList.size(); i++) {
            String cityName = cityList.get(i).getCityName();
            items.add(cityName);
            cityIndexMap.put(cityName, i);
        }
        // Each row's text is forced to white because the dropdown background is set to black just
        // below.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.WHITE);
                return view;
            }
        };
        cityInput.setDropDownBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
        cityInput.setAdapter(adapter);
        cityInput.setThreshold(0);
        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position belongs to the filtered dropdown, not to the full city
                // list, so the name is read back and mapped to its original index. Typing "De" and
                // picking position 0 still yields Delhi's index 1.
                String selectedCity = (String) parent.getItemAtPosition(position);
                selectedCityIndex = cityIndexMap.get(selectedCity);
                // The dealer request starts before the keyboard is hidden.
                loadDealers();
                hideKeyboard();
            }
        });
    }

    private void hideKeyboard() {
        // Hiding needs the window token of the focused view, so nothing happens when no view has
        // focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void loadDealers() {
        // The selected city name is sent as an analytics event before the request is made.
        ApplicationController.getInstance().trackEvent("Dealer Page", " City Clicked: " + cities.getCities().get(selectedCityIndex).getCityName(), " Dealer City Selected View");
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(DealerLocatorActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        progressDialog.setMessage("Loading Dealers...");
        progressDialog.setCancelable(false);
        if (!isFinishing()) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        UserProfileModel userProfileModel = SessionStorage.getLoginData(this);
        // Falls back to an empty string when there is no login data, the same as in loadCities.
        String userId = "";
        if (userProfileModel != null) {
            userId = userProfileModel.getUserId();
        }
        JSONObject json = new JSONObject();

        try {
            json.put("method", "getDealer");
            JSONObject dataJson = new JSONObject();
            dataJson.put("user_id", userId);
            // The city id is turned into a string by concatenating it with "". The body becomes
            // {"method":"getDealer","data":{"user_id":...,"city_id":"<id>"}}.
            dataJson.put("city_id", "" + cities.getCities().get(selectedCityIndex).getCityId());
            json.put("data", dataJson);

            ApiRequests.requestDealersList("ameo", "getDealer", json, new Callback<DealerApiModel>() {
                @Override
                public void success(DealerApiModel dealerResponse, Response response) {
                    handleDealerResponse(dealerResponse, response);
                }

                public void handleDealerResponse(DealerApiModel dealerResponse, Response response) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Only a "T" status replaces dealers. A non-"T" status, or any exception
                        // while handling the response, clears the list through showDealers(null).
                        if ("T".equalsIgnoreCase(dealerResponse.getStatus())) {
                            dealers = dealerResponse;
                            showDealers(dealers);
                        } else {
                            showDealers(null);
                        }
                    } catch (Exception e) {
                        showDealers(null);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A network failure only dismisses the dialog and shows an error toast; the
                    // current list and dealers stay as they were.
                    NetworkUtils.showErrorToast(retrofitError);
                }
            });
        } catch (Exception e) {
            Logger.logError("Northwind", "Exception: " + e.getMessage());
        }
    }

    private void showDealers(DealerApiModel dealerResponse) {
        ArrayList<DealerModel> dealerList = new ArrayList<>();
        // A null response shows a snackbar and hands the adapter an empty list, so rows from an
        // earlier city are removed.
        if (dealerResponse == null) {
            Snackbar.make(container, "No dealers are available", Snackbar.LENGTH_SHORT).show();
        } else {
            dealerList = dealerResponse.getDealers();
        }
        dealerAdapter.setDealers(dealerList);
        dealerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCall(int position) {
        // The position is read against the stored dealers response, which holds the same list that
        // was handed to the adapter on success.
        selectedDealer = dealers.getDealers().get(position);
        ApplicationController.getInstance()
                .trackEvent("Dealer Page", " Dealer Call Clicked : Dealer Name : " + dealers.getDealers().get(position).getDealerName(), " Dealer List View");
        ApplicationController.getInstance()
                .trackEvent("Dealer Page", " Dealer Call Clicked : Dealer Number : " + selectedDealer.getDealerMobile(), " Dealer List View");
        TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String mPhoneNumber = tMgr.getLine1Number();
        if (mPhoneNumber == null) {
            showPhoneDialog(selectedDealer);
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + selectedDealer.getDealerMobile()));
            startActivity(intent);
        }
    }

    private void showPhoneDialog(DealerModel dealer) {
        // A plain informational dialog whose single OK button only dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(dealer.getDealerName());
        dialog.setMessage("Phone No. : " + dealer.getDealerMobile());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onPermissionGranted(String permission) {
        // The mobile number is preferred, then phone1, each checked after trimming. For example, a
        // mobile of " " with phone1 "020123" calls 020123. If both are blank, only a snackbar is
        // shown. ACTION_CALL dials directly instead of opening the dialer.
        if (permission.equals(PERMISSIONS[0])) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            if (!selectedDealer.getDealerMobile().trim().equals("")) {
                callIntent.setData(Uri.parse("tel:" + selectedDealer.getDealerMobile()));
                startActivity(callIntent);
            } else if (!selectedDealer.getDealerPhone1().trim().equals("")) {
                callIntent.setData(Uri.parse("tel:" + selectedDealer.getDealerPhone1()));
                startActivity(callIntent);
            } else {
                Snackbar.make(container, "No mobile number ", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPermissionDenied(String permission) {
        selectedDealer = null;
    }

    @Override
    public void onMessage(int position) {
        // Both analytics events are sent before the email is checked, so they fire even when no
        // email exists.
        DealerModel model = dealers.getDealers().get(position);
        ApplicationController.getInstance()
                .trackEvent("Dealer Page", " Dealer Message Clicked : Dealer Name : " + model.getDealerName(), " Dealer List View");
        ApplicationController.getInstance()
                .trackEvent("Dealer Page", " Dealer Message Clicked : Dealer Email : " + model.getDealerEmail(), " Dealer List View");
        // Empty or null email shows a snackbar. Otherwise a send intent is addressed to the
        // trimmed email, and the rfc822 type plus the chooser let the user pick a mail app.
        if (TextUtils.isEmpty(model.getDealerEmail())) {
            Snackbar.make(container, "No email found!!!", Snackbar.LENGTH_SHORT).show();
        } else {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            String to[] = {model.getDealerEmail().trim()};
            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent, "Send Mail... "));
        }
    }

    @Override
    public void onDetails(int position) {

    }

    @Override
    public void onLocation(int position) {
        DealerModel model = dealers.getDealers().get(position);
        ApplicationController.getInstance()
                .trackEvent("Dealer Page", " Dealer Message Clicked : Dealer Name : " + model.getDealerName(), " Dealer List View");
        ApplicationController.getInstance()
                .trackEvent("Dealer Page", " Dealer Message Clicked : Dealer Lat : " + model.getLatitude(), " Dealer List View");
        ApplicationController.getInstance()
                .trackEvent("Dealer Page", " Dealer Message Clicked : Dealer Long : " + model.getLongitude(), " Dealer List View");
        String latitude = model.getLatitude();
        String longitude = model.getLongitude();
        // For latitude "12.9" and longitude "77.5", this builds
        // geo:12.9,77.5?q=12.9%2C77.5()&z=11. Uri.encode escapes the comma but leaves the
        // parentheses, and the empty parentheses give the pin an empty label at zoom level 11.
        String uri = "geo:" + latitude + "," + longitude;
        final String lable = latitude + "," + longitude + "()";
        String geoUri = uri + "?q=" + Uri.encode(lable) + "&z=" + 11;
        Uri mapUri = Uri.parse(geoUri);

        Intent intent = new Intent(Intent.ACTION_VIEW, mapUri);
        // When no installed app handles geo URIs, a toast is shown instead.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Maps not found!!!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showToast(String toastString) {
        Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
    }
}
