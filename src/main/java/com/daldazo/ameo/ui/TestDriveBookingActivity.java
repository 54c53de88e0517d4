/*
 * Collects a test-drive booking: name, mobile, email, a city picked from a list and a dealer in
 * that city, then sends it as a lead and confirms it with a one-time code. The city list comes
 * from a sync cache or, when that is absent, from a getCity request. Picking a city clears the
 * dealer choice and loads that city's dealers, which the dealer popup then offers. The book button
 * runs the annotation-driven FormValidator, whose success callback checks the typed city against
 * the picked one and calls saveLead, in some cases after a confirmation dialog. A saveLead answer
 * reporting a sent OTP opens the OTP dialog, and a verified code opens ThankYouActivity; all
 * requests share the progressDialog field, and both dialogs share the dialog field.
 */
package com.daldazo.ameo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.adapter.AutocompleteAdapter;
import com.daldazo.ameo.model.CityApiModel;
import com.daldazo.ameo.model.CityListModel;
import com.daldazo.ameo.model.DealershipModel;
import com.daldazo.ameo.model.OtpResponse;
import com.daldazo.ameo.model.SaveLeadModel;
import com.daldazo.ameo.model.UserProfileModel;
import com.daldazo.ameo.retrofit.ApiRequests;
import com.daldazo.ameo.syncadapter.SyncDataCache;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldazo.ameo.ui.materialedittext.MaterialTextView;
import com.daldazo.ameo.util.AppConstants;
import com.daldazo.ameo.util.Logger;
import com.daldazo.ameo.util.NetworkUtils;
import com.daldazo.ameo.util.SessionStorage;
import com.daldazo.ameo.validation.DigitsRule;
import com.daldazo.ameo.validation.EmailRule;
import com.daldazo.ameo.validation.InvalidCharsRule;
import com.daldazo.ameo.validation.LengthRule;
import com.daldazo.ameo.validation.RequiredRule;
import com.daldazo.ameo.validation.core.FormValidator;
import com.daldazo.ameo.validation.core.ValidationError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own TextWatcher for the mobile and city fields and its own click listener
 * for the city field, the dealer field, the book button and the confirmation dialog's yes and no
 * buttons, so onClick dispatches on the view id.
 */
public class TestDriveBookingActivity extends BaseNavigationActivity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, FormValidator.ValidationListener {

    /**
     * The annotations carry the checks FormValidator applies to this field, each with an order and
     * a message resource; for the name, the order puts the required check (1) before the minimum
     * length of 3 (2) and the character check (3).
     */
    @InvalidCharsRule(order = 3, chars = "0123456789`~!@#$%^&*()_+-={}[]:;'<>?,./'|\\", messageResId = R.string.error_invalid_chars)
    @RequiredRule(order = 1, messageResId = R.string.error_customer_name_required)
    @LengthRule(order = 2, minLength = 3, messageResId = R.string.error_customer_name_invalid)
    private MaterialEditText nameField;
    /**
     * Ten characters is also the length at which afterTextChanged hides the keyboard for this
     * field.
     */
    @DigitsRule(order = 5, digits = "0123456789", messageResId = R.string.error_customer_mobile_invalid)
    @RequiredRule(order = 4, messageResId = R.string.error_customer_mobile_required)
    @LengthRule(order = 6, maxLength = 10, messageResId = R.string.error_customer_mobile_invalid)
    private MaterialEditText mobileField;
    /**
     * The required check (7) is ordered before the email format check (8), so an empty field
     * reports the required message.
     */
    @EmailRule(order = 8, minLength = 8, messageResId = R.string.error_customer_email_invalid)
    @RequiredRule(order = 7, messageResId = R.string.error_customer_email_required)
    private MaterialEditText emailField;
    /**
     * This rule only needs some text; onValidationSucceeded separately demands that the text name
     * the city picked from the list.
     */
    @RequiredRule(order = 10, messageResId = R.string.error_customer_city_required)
    private AutoCompleteTextView cityField;
    /**
     * Label above the city field: white while the field has focus or holds text, gray when it is
     * empty and unfocused.
     */
    private TextView cityNameView;
    /**
     * Its text is set only by a pick in the dealer popup and cleared when a new city is picked, so
     * the required check effectively asks for a popup pick.
     */
    @RequiredRule(order = 11, messageResId = R.string.error_dealership_name_required)
    private MaterialTextView dealerField;
    private CheckBox keepPostedCheckBox;
    /**
     * Holds whichever of the confirmation dialog or the OTP dialog was built last; the button
     * handlers and onDestroy dismiss through this field.
     */
    private Dialog dialog;
    private FormValidator formValidator;
    private UserProfileModel currentUser;
    /**
     * Reassigned by each of the four requests; every callback dismisses whatever dialog the field
     * holds when the answer arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts as the sync cache value and is replaced by a successful getCity answer;
     * findCityByName reads it.
     */
    private CityApiModel cityData;
    /**
     * Set by a list pick or by the prefill from the user's saved city; booking goes ahead only
     * when it is the very object findCityByName returns for the field's text.
     */
    private CityListModel selectedCity;
    private DealershipModel.Dealership selectedDealer;
    private AutocompleteAdapter dealerAdapter;
    /**
     * Null until a getDealer answer with status "T" arrives, and reset to null on every city pick.
     */
    private ArrayList<DealershipModel.Dealership> dealers;

    /**
     * When true, onValidationSucceeded shows the confirmation dialog before saving the lead.
     */
    private boolean verifyBeforeBooking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the base class's container, so every findViewById below
        // depends on this step running first.
        getLayoutInflater().inflate(R.layout.testdrive_booknow_actity, container);
        setCurrentClassName(getClass().getSimpleName());
        setToolbarTitle(getString(R.string.testdrive_book));
        // The base navigation's test-drive button and bottom list are hidden on this screen.
        testDriveButton.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (bottomRecyclerView != null) {
            bottomRecyclerView.setVisibility(View.GONE);
        }

        cityNameView = (TextView) findViewById(R.id.city_text_name);
        keepPostedCheckBox = (CheckBox) findViewById(R.id.testdrive_book_check_box);
        // The validator is handed this activity, and the listener set here receives the results of
        // validate().
        formValidator = new FormValidator(this);
        formValidator.setValidationListener(this);
        nameField = (MaterialEditText) findViewById(R.id.name);
        mobileField = (MaterialEditText) findViewById(R.id.number);
        emailField = (MaterialEditText) findViewById(R.id.email);
        cityField = (AutoCompleteTextView) findViewById(R.id.actvCity);
        // Both fields report to the same afterTextChanged, which looks only at the mobile field,
        // so city edits reach it but do nothing unless the mobile field has focus.
        mobileField.addTextChangedListener(this);
        cityField.addTextChangedListener(this);
        cityField.setLongClickable(false);
        cityField.setDropDownBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
        cityField.setOnClickListener(this);
        // AutoCompleteTextView treats a threshold of zero or less as 1, so suggestions appear
        // after the first typed character.
        cityField.setThreshold(0);
        // setupCityAdapter replaces this listener once a city list exists; until then a pick
        // reaches the activity's own onItemClick, which does nothing.
        cityField.setOnItemClickListener(this);
        // Keeps the label color in step with the field: focus or any text makes it white, an empty
        // unfocused field turns it gray.
        cityField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    cityNameView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    if (cityField.getText().toString().length() > 0) {
                        cityNameView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        cityNameView.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            }
        });
        // A null user skips all prefilling, and onValidationSucceeded then sends nothing.
        currentUser = SessionStorage.getLoginData(TestDriveBookingActivity.this);
        if (currentUser != null)
            if (currentUser.getUserType() != null && currentUser.getUserType().equalsIgnoreCase(AppConstants.userRole)) {
            }
        // setupCityAdapter must follow the cityField and currentUser assignments because it
        // prefills the city from the user; dealerField is assigned afterwards, which works because
        // setupCityAdapter reads it only inside its item-click listener.
        cityData = SyncDataCache.getCityList();
        setupCityAdapter();

        dealerField = (MaterialTextView) findViewById(R.id.dealer);
        dealerField.setOnClickListener(this);
        dealerField.setLongClickable(false);

        findViewById(R.id.testdrive_book_btn).setOnClickListener(this);
        // Prefills from the saved profile, then focuses the first field a given login source
        // usually lacks: the city for DirectSource, the mobile for Facebook or Google.
        if (currentUser != null) {
            nameField.setText(currentUser.getProfileName());
            emailField.setText(currentUser.getProfileEmail());
            if (currentUser.getMobileNumber() != null)
                mobileField.setText(currentUser.getMobileNumber());
            if (currentUser.getLoginSource().equalsIgnoreCase("DirectSource")) {
                cityField.requestFocus();
            } else if (currentUser.getLoginSource().equalsIgnoreCase("Facebook") ||
                    currentUser.getLoginSource().equalsIgnoreCase("Google")) {
                mobileField.requestFocus();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the keyboard opened for whichever view holds focus, including the field onCreate
        // focused.
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    /**
     * A null list and an empty list give the same toast and leave the field without an adapter, so
     * no suggestions appear until fetchCities succeeds.
     */
    private void setupCityAdapter() {
        if (cityData == null) {
            Toast.makeText(this, "Unable to fetch city at the moment.", Toast.LENGTH_SHORT).show();
        } else {
            final ArrayList<CityListModel> cityList = cityData.getCities();
            if (cityList.size() <= 0) {
                Toast.makeText(this, "Unable to fetch city at the moment.", Toast.LENGTH_SHORT).show();
            } else {
                // names runs parallel to cityList, so index i in names is the city at index i.
                final List<String> names = new ArrayList<String>();
                for (int i = 0; i < cityList.size(); i++) {
                    names.add(cityList.get(i).getCityName());
                }
                // Rows are drawn with white text to stand out on the black dropdown background set
                // in onCreate.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, names) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView text = (TextView) view;
                        text.setTextColor(Color.WHITE);
                        return view;
                    }
                };
                cityField.setAdapter(dataAdapter);
                // A pick resolves the chosen name back to its city, hides the keyboard, drops the
                // old dealer text, pick and list, and requests the new city's dealers.
                cityField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        selectedCity = findCityByName((String) adapterView.getAdapter().getItem(position));
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(cityField.getWindowToken(), 0);
                        dealerField.setText("");
                        selectedDealer = null;
                        dealers = null;
                        loadDealers();
                    }
                });
                // The saved city must match a name exactly, case included; for example "pune" does
                // not match "Pune", so the field stays empty and no dealers are loaded.
                if (currentUser != null && currentUser.getCityName() != null) {
                    String userCity = currentUser.getCityName();
                    int index;
                    if (names.contains(userCity)) {
                        index = names.indexOf(userCity);
                    } else {
                        index = -1;
                    }
                    if (index != -1) {
                        cityField.setText(userCity);
                        // indexOf finds the first matching name, the same city findCityByName
                        // returns, so the identity check in onValidationSucceeded passes for a
                        // prefilled city.
                        selectedCity = cityList.get(index);
                        loadDealers();
                    }
                }
            }
        }
    }

    /**
     * Linear scan of cityData for the first city whose name equals the argument exactly; returns
     * null when none does, and with duplicate names the first one wins.
     */
    private CityListModel findCityByName(String name) {
        CityListModel matchingCity = null;
        Iterator<CityListModel> citiesIterator = cityData.getCities()
                .iterator();
        while (citiesIterator.hasNext()) {
            CityListModel city = citiesIterator.next();
            if (name.equals(city.getCityName())) {
                matchingCity = city;
                break;
            }
        }
        return matchingCity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actvCity:
                ApplicationController.getInstance().trackEvent("TestDrive Page", " City Clicked", " TestDrive view");
                try {
                    cityNameView.setTextColor(getResources().getColor(R.color.white));
                    // Only fetches when no list is cached; a successful answer rebuilds the
                    // adapter through setupCityAdapter.
                    if (cityData == null) {
                        fetchCities();
                    }
                    // An empty city field drops the selected dealer and empties the dealer field.
                    // The dealers list itself is kept.
                    if (cityField.getText().toString().length() == 0) {
                        dealerField.setText("");
                        selectedDealer = null;
                    }

                } catch (Exception e) {
                    Logger.logError(TestDriveBookingActivity.class.getSimpleName(), "exception: " + e.getMessage());
                }
                break;
            case R.id.dealer:
                ApplicationController.getInstance().trackEvent("TestDrive Page", " Dealer Clicked", " TestDrive view");
                showDealerPopup();
                break;
            case R.id.testdrive_book_btn:
                ApplicationController.getInstance().trackEvent("TestDrive Page", "TestDrive Book Button Clicked", " TestDrive view");
                // Validation runs through the listener. On success the validator calls
                // onValidationSucceeded, and on each failure it calls onViewValidationFailed.
                formValidator.validate();

                break;
            // The dialog is dismissed before saveLead, which still reads the form fields for the
            // request body.
            case R.id.btn_yes:
                ApplicationController.getInstance().trackEvent("TestDrive Page", " Booking Dialog Yes Clicked", " TestDrive view");
                dialog.dismiss();
                try {
                    saveLead();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.btn_no:
                ApplicationController.getInstance().trackEvent("TestDrive Page", " Booking Dialog No Clicked", " TestDrive view");
                dialog.dismiss();
                break;
        }
    }


    /**
     * The popup is built afresh from the dealers list on each open; the toast tells apart a
     * missing city from a city with no loaded dealers, which also covers a dealer request still
     * pending or failed.
     */
    private void showDealerPopup() {

        if (NetworkUtils.isNetworkConnected(this)) {
            if (dealers == null || dealers.isEmpty()) {
                if (selectedCity == null) {
                    Toast.makeText(this, "Please enter city first", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "No dealers present in selected city", Toast.LENGTH_SHORT).show();
                }
                dealerField.setHasFocus(false);
                return;
            }
            // A new adapter each time keeps the popup in step with the current dealers list.
            dealerAdapter = new AutocompleteAdapter(this, dealers);
            final ListPopupWindow dealerPopup = new ListPopupWindow(this);
            dealerPopup.setAnchorView(dealerField);
            dealerPopup.setModal(true);
            dealerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dealerField.setHasFocus(false);
                }
            });
            dealerPopup.setAdapter(dealerAdapter);
            dealerPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The pick fills the dealer field, whose text is what the validator's required
                    // check reads.
                    selectedDealer = (DealershipModel.Dealership) parent.getAdapter().getItem(position);
                    dealerField.setText(selectedDealer.getDealerName());
                    dealerPopup.dismiss();
                }
            });
            // Showing is posted to the dealer field's queue, so the popup opens after the current
            // click has been handled.
            dealerField.post(new Runnable() {
                @Override
                public void run() {
                    dealerPopup.show();
                }
            });
        } else {
            Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends {"method":"getCity","data":{"user_id":...}}; a status of exactly "T" replaces cityData
     * and rebuilds the adapter, which may prefill the user's city and load its dealers, while any
     * other status shows the server message.
     */
    private void fetchCities() {
        if (NetworkUtils.isNetworkConnected(this)) {
            progressDialog = ProgressDialog.show(this, "Fetching cities for dealer...", "");
            // A cancelable progress dialog lets the user dismiss it; the answer is still handled
            // when it arrives.
            progressDialog.setCancelable(true);
            Logger.logError(TestDriveBookingActivity.class.getSimpleName(), "dealer City request");
            try {
                JSONObject obj = new JSONObject();
                obj.put("method", "getCity");
                JSONObject data = new JSONObject();
                data.put("user_id", SessionStorage.getLoginData(TestDriveBookingActivity.this).getUserId());
                obj.put("data", data);
                retrofit.Callback<CityApiModel> callback = new retrofit.Callback<CityApiModel>() {
                    @Override
                    public void success(CityApiModel cityApiModel, Response response) {
                        handleCities(cityApiModel, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        NetworkUtils.showErrorToast(error);
                    }

                    public void handleCities(CityApiModel cityApiModel, Response response) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Logger.logError(TestDriveBookingActivity.class.getSimpleName(), "citylist: " + cityApiModel);
                        if ("T".equals(cityApiModel.getStatus())) {
                            cityData = cityApiModel;
                            setupCityAdapter();
                        } else {
                            Toast.makeText(getApplicationContext(), cityApiModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                ApiRequests.requestCity("ameo", "getCity", obj, callback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Built from the trimmed field values; it cannot be cancelled, so only the yes and no buttons,
     * both routed to onClick, close it.
     */
    private void showConfirmationDialog() {
        String msg = String.format("Are you sure to book new Brightvale for %s, Mob: %s, Email id: %s",
                nameField.getText().toString().trim(), mobileField.getText().toString().trim(),
                emailField.getText().toString().trim());
        dialog = new Dialog(TestDriveBookingActivity.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dealer_booking_confirmation_dlg);
        TextView bookDetails = (TextView) dialog.findViewById(R.id.booking_details);
        bookDetails.setText(msg);
        dialog.findViewById(R.id.btn_yes).setOnClickListener(this);
        dialog.findViewById(R.id.btn_no).setOnClickListener(this);
        dialog.show();
    }

    /**
     * The city is looked up again from the text in the field, because typing without picking from
     * the list leaves selectedCity out of step with it; a typed city other than the picked one is
     * refused. Nothing happens when there is no current user. When verifyBeforeBooking is false,
     * which is its initial value, the confirmation dialog is skipped.
     */
    @Override
    public void onValidationSucceeded() {
        CityListModel cityListModel = findCityByName(cityField.getText().toString().trim());
        if (cityListModel == null || cityListModel != selectedCity) {
            Toast.makeText(this, "Please enter city from list!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                if (currentUser != null) {
                    if (verifyBeforeBooking) {
                        showConfirmationDialog();
                    } else {
                        saveLead();
                    }
                }
            } catch (Exception ex) {
                Logger.logError(TestDriveBookingActivity.class.getSimpleName(), "exception: " + ex.getMessage());
            }
        }
    }

    @Override
    public void onViewValidationFailed(View view, ValidationError<?> error) {
        view.requestFocus();
        if (view instanceof MaterialEditText) {
            ((MaterialEditText) view).setError(error.getMessage());
        } else if (view instanceof MaterialTextView) {
            ((MaterialTextView) view).setError(error.getMessage());
        } else {
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewValidationSucceeded(View view) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks mobileField directly rather than s because the city field shares this callback;
        // for example, typing or pasting the tenth digit hides the keyboard.
        if (mobileField.hasFocus() && mobileField.getText().toString().length() == 10) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mobileField.getWindowToken(), 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Showing dialogs are dismissed so they do not outlive their activity's window.
        if (progressDialog != null) progressDialog.dismiss();
        if (dialog != null) dialog.dismiss();
        selectedDealer = null;
    }

    /**
     * The profile is read afresh from session storage, and the typed mobile is stored into it and
     * saved before the request, so it persists whatever the server answers.
     */
    private void saveLead() throws Exception {
        if (keepPostedCheckBox.isChecked()) {
            ApplicationController.getInstance().trackEvent("TestDrive Page", " CheckBox Checked", " TestDrive view");
        } else {
            ApplicationController.getInstance().trackEvent("TestDrive Page", " CheckBox Unchecked", " TestDrive view");
        }
        final UserProfileModel userProfile = SessionStorage.getLoginData(ApplicationController.getInstance());
        JSONObject obj = new JSONObject();
        obj.put("method", "saveLead");
        JSONObject data = new JSONObject();
        data.put("leadname", nameField.getText().toString().trim());
        data.put("gcmid", SessionStorage.getString(ApplicationController.getInstance(), "GCM_ID"));
        // Locale.ENGLISH keeps the upper-casing independent of the device locale; for example
        // "Facebook" becomes "FACEBOOK".
        data.put("source", userProfile.getLoginSource().toUpperCase(Locale.ENGLISH));
        data.put("email", emailField.getText().toString().trim());
        data.put("user_id", userProfile.getUserId());
        userProfile.setMobileNumber(mobileField.getText().toString().trim());
        data.put("mobile", mobileField.getText().toString().trim());
        // Dealer and city ids come from the popup pick and the city pick, not from the field text.
        data.put("dealer_id", selectedDealer.getDealerId());
        data.put("lead_type", "TESTDRIVE");
        data.put("city_id", selectedCity.getCityId());
        data.put("is_keep_me_posted", keepPostedCheckBox.isChecked());
        obj.put("data", data);
        SessionStorage.saveLoginData(this, userProfile);
        progressDialog = ProgressDialog.show(this, "Sending request", "please wait...");

        final retrofit.Callback<SaveLeadModel> callback = new retrofit.Callback<SaveLeadModel>() {
            @Override
            public void success(SaveLeadModel saveLeadModel, Response response) {
                handleLeadResponse(saveLeadModel, response);
            }

            @Override
            public void failure(RetrofitError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                NetworkUtils.showErrorToast(error);
            }

            public void handleLeadResponse(SaveLeadModel saveLeadModel, Response response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Status is compared ignoring case here, unlike the city and dealer answers; a "T"
                // answer without a sent OTP only closes the progress dialog.
                if ("T".equalsIgnoreCase(saveLeadModel.getStatus())) {
                    if (saveLeadModel.isOtpSent()) {
                        showOtpDialog(saveLeadModel, userProfile);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), saveLeadModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        ApiRequests.saveLead("ameo", "saveLead", obj, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logError(TestDriveBookingActivity.class.getSimpleName(), "requestCode... " + requestCode + " resultCode..." + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            String leadId = data.getStringExtra("lead_id");
            Logger.logError(TestDriveBookingActivity.class.getSimpleName(), "lead Id... " + leadId);
            openPostBooking(leadId);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(this, "Booking Failed!", Toast.LENGTH_LONG).show();
        }
    }

    private void openPostBooking(String leadId) {

        Intent openBookPage = new Intent(TestDriveBookingActivity.this, PostBookingActivity.class);
        openBookPage.putExtra("lead_id", leadId);
        startActivity(openBookPage);
        // Finishing keeps Back from returning to the booking form.
        finish();

    }

    /**
     * Reuses the dialog field, replacing the confirmation dialog already dismissed; it closes only
     * on a verified code or the cancel button, and keeps the lead answer for verifyOtp.
     */
    private void showOtpDialog(final SaveLeadModel saveLeadModel, final UserProfileModel userProfileModel) {
        dialog = new Dialog(TestDriveBookingActivity.this);
        dialog.setTitle("Verify OTP");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.otp_verify_dialog);
        final EditText otpField = (EditText) dialog.findViewById(R.id.otp);
        TextView otpMsg = (TextView) dialog.findViewById(R.id.otp_verify_message);
        otpMsg.setText(NetworkUtils.getLocalizedString(R.string.enter_otp_for_booking, emailField.getText().toString().trim(),
                mobileField.getText().toString().trim()));
        TextView verifyOtpButton = (TextView) dialog.findViewById(R.id.verify);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
        otpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The keyboard hides once the field holds all four characters, typed or pasted.
                if (charSequence.length() == 4) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(otpField.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        verifyOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; a code of any other length, such as "12", is still
                // sent.
                if (otpField.getText().toString().isEmpty()) {
                    Toast.makeText(TestDriveBookingActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        verifyOtp(otpField.getText().toString(), saveLeadModel, userProfileModel);
                    } catch (Exception ex) {
                        Logger.logError("Redfield", "exception: " + ex.getMessage());
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sends {"method":"verifyOtpBooking"} with the trimmed form values, the code and the lead id
     * from the saveLead answer; the status check here ignores case.
     */
    private void verifyOtp(String otpCode, SaveLeadModel saveLeadModel, UserProfileModel userProfileModel) throws Exception {
        progressDialog = ProgressDialog.show(this, "OTP Verifying...", "please wait...");
        JSONObject obj = new JSONObject();
        obj.put("method", "verifyOtpBooking");
        JSONObject data = new JSONObject();
        data.put("email", emailField.getText().toString().trim());
        data.put("name", nameField.getText().toString().trim());
        data.put("mobile", mobileField.getText().toString().trim());
        data.put("otp_code", otpCode);
        data.put("lead_id", saveLeadModel.getLeadId());
        obj.put("data", data);
        progressDialog.show();
        final retrofit.Callback<OtpResponse> callback = new retrofit.Callback<OtpResponse>() {
            @Override
            public void success(OtpResponse otpResponse, Response response) {
                handleOtpResponse(otpResponse, response);
            }

            @Override
            public void failure(RetrofitError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkUtils.showErrorToast(error);
            }

            public void handleOtpResponse(OtpResponse otpResponse, Response response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On success the OTP dialog closes and ThankYouActivity opens while this activity
                // stays on the stack; on any other status a toast shows and the dialog stays open
                // for another try.
                if ("T".equalsIgnoreCase(otpResponse.getStatus())) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        openThankYou();
                    } catch (Exception ex) {
                        Logger.logError("Redfield", "exception while making transaction: " + ex.getMessage());
                    }
                } else {
                    Toast.makeText(TestDriveBookingActivity.this, otpResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        ApiRequests.verifyBookingOtp("ameo", "verifyOtpBooking", obj, callback);
    }

    private void openThankYou() {
        Intent openThankYou = new Intent(TestDriveBookingActivity.this, ThankYouActivity.class);
        startActivity(openThankYou);
    }

    /**
     * Replaces the dealers list only when the response status is "T". A failed or non-"T" response
     * leaves the list empty, as the city pick cleared it.
     */
    private void loadDealers() {
        // Callers set selectedCity before calling, as its id goes into the request; a cancelled
        // progress dialog does not stop the answer from filling the dealers list.
        if (NetworkUtils.isNetworkConnected(this)) {
            progressDialog = ProgressDialog.show(this, "Fetching dealers list...", "");
            progressDialog.setCancelable(true);
            Logger.logError(TestDriveBookingActivity.class.getSimpleName(), "dealership request");
            try {
                JSONObject obj = new JSONObject();
                obj.put("method", "getDealer");
                JSONObject data = new JSONObject();
                data.put("city_id", selectedCity.getCityId());
                data.put("user_id", SessionStorage.getLoginData(TestDriveBookingActivity.this).getUserId());
                obj.put("data", data);
                retrofit.Callback<DealershipModel> callback = new retrofit.Callback<DealershipModel>() {
                    @Override
                    public void success(DealershipModel dealershipModel, Response response) {
                        handleDealers(dealershipModel, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        NetworkUtils.showErrorToast(error);
                    }

                    public void handleDealers(DealershipModel dealershipModel, Response response) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Logger.logError(TestDriveBookingActivity.class.getSimpleName(), "dealerships: " + dealershipModel);
                        if ("T".equals(dealershipModel.getStatus())) {
                            dealers = dealershipModel.getDealerships();
                        }
                    }
                };
                ApiRequests.requestDealershipsInCity("ameo", "getDealer", obj, callback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }
}
