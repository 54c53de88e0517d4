/*
 * Collects a customer's pre-booking details, car color, city and dealer, then saves them as a lead
 * and confirms it with a one-time code. On creation it reads cached color and city data, wires the
 * form, and requests the booking amount. Picking a city from the autocomplete list starts a dealer
 * fetch, and its result later fills the dealer popup. The book button runs the FormValidator,
 * whose success callback adds color and city checks before submitLead sends the lead; a save that
 * reports an OTP opens a dialog whose verification leads to the thank-you or post-booking screen.
 * Fields such as selectedCity, selectedDealer, dealers, dialog and progressDialog are shared
 * between the UI handlers and the asynchronous Retrofit callbacks.
 */
package com.daldazo.ameo.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.adapter.AutocompleteAdapter;
import com.daldazo.ameo.validation.DigitsRule;
import com.daldazo.ameo.validation.EmailRule;
import com.daldazo.ameo.validation.InvalidCharsRule;
import com.daldazo.ameo.validation.LengthRule;
import com.daldazo.ameo.validation.RequiredRule;
import com.daldazo.ameo.validation.core.FormValidator;
import com.daldazo.ameo.validation.core.ValidationError;
import com.daldazo.ameo.model.BookingAmountApiModel;
import com.daldazo.ameo.model.CityApiModel;
import com.daldazo.ameo.model.CityListModel;
import com.daldazo.ameo.model.DealershipModel;
import com.daldazo.ameo.model.OtpResponse;
import com.daldazo.ameo.model.SaveLeadModel;
import com.daldazo.ameo.model.UserProfileModel;
import com.daldazo.ameo.model.VariantColorModel;
import com.daldazo.ameo.model.VariantColorsApiModel;
import com.daldazo.ameo.retrofit.ApiRequests;
import com.daldazo.ameo.syncadapter.SyncDataCache;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldazo.ameo.ui.materialedittext.MaterialTextView;
import com.daldazo.ameo.util.AppConstants;
import com.daldazo.ameo.util.Logger;
import com.daldazo.ameo.util.NetworkUtils;
import com.daldazo.ameo.util.SessionStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own TextWatcher, click listener and validation listener, so onClick dispatches by
 * view id for the form, the retry link and the confirmation dialog's buttons alike.
 */
public class BookingActivity extends BaseNavigationActivity implements
        TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, FormValidator.ValidationListener {

    /**
     * Name rules: required, at least 3 characters, and none of the listed characters, which cover
     * the ten digits and common punctuation; each message comes from the given string resource.
     */
    @InvalidCharsRule(order = 3, chars = "0123456789`~!@#$%^&*()_+-={}[]:;'<>?,./'|\\", messageResId = R.string.error_invalid_chars)
    @RequiredRule(order = 1, messageResId = R.string.error_customer_name_required)
    @LengthRule(order = 2, minLength = 3, messageResId = R.string.error_customer_name_invalid)
    private MaterialEditText nameInput;

    /**
     * Mobile rules: required, digits only, and at most 10 characters; afterTextChanged hides the
     * keyboard once the tenth digit is entered.
     */
    @DigitsRule(order = 5, digits = "0123456789", messageResId = R.string.error_customer_mobile_invalid)
    @RequiredRule(order = 4, messageResId = R.string.error_customer_mobile_required)
    @LengthRule(order = 6, maxLength = 10, messageResId = R.string.error_customer_mobile_invalid)
    private MaterialEditText mobileInput;

    /**
     * Email rules: required, plus an email format check with a minimum length of 8.
     */
    @EmailRule(order = 8, minLength = 8, messageResId = R.string.error_customer_email_invalid)
    @RequiredRule(order = 7, messageResId = R.string.error_customer_email_required)
    private MaterialEditText emailInput;

    /**
     * This rule only asks for non-empty text; onValidationSucceeded separately checks that the
     * text names the city picked from the list.
     */
    @RequiredRule(order = 10, messageResId = R.string.error_customer_city_required)
    private AutoCompleteTextView cityAutoComplete;

    /**
     * This and the other dealer-side inputs below are looked up only when isDealerBooking is set,
     * so outside that flow they stay null.
     */
    @RequiredRule(order = 7, messageResId = R.string.dse_error_customer_city_required)
    private MaterialEditText customerCityInput;

    @RequiredRule(order = 7, messageResId = R.string.dse_error_pincode)
    private MaterialEditText pincodeInput;

    @InvalidCharsRule(order = 9, chars = "0123456789`~!@#$%^&*()_+-={}[]:;'<>?,./'|\\", messageResId = R.string.error_invalid_chars)
    @RequiredRule(order = 7, messageResId = R.string.error_dealer_name_required)
    @LengthRule(order = 8, minLength = 3, messageResId = R.string.error_dealer_name_invalid)
    private MaterialEditText dealerNameInput;

    @RequiredRule(order = 8, messageResId = R.string.error_payment_mode_required)
    private MaterialTextView paymentModeInput;

    @RequiredRule(order = 8, messageResId = R.string.error_number_details_required)
    private MaterialEditText receiptNoInput;

    @RequiredRule(order = 8, messageResId = R.string.error_source_required)
    private MaterialTextView sourceInput;

    /**
     * Its text is written only by a dealer pick and emptied when the city changes, so this rule
     * stands in for "a dealer has been chosen".
     */
    @RequiredRule(order = 11, messageResId = R.string.error_dealership_name_required)
    private MaterialTextView dealerInput;

    /**
     * bookingMode holds "ONLINE", an empty string after choosing offline, or the payment mode
     * picked from the popup; leadSource is the picked source entry, sent only in the dealer flow.
     */
    private String bookingMode, leadSource;
    private VariantColorsApiModel bookingConfig;
    private BookingAmountApiModel bookingAmount;
    private ArrayList<VariantColorModel> colors;
    private FormValidator validator;
    private CheckBox keepMePostedCheckBox;
    /**
     * Index into colors of the tapped swatch; -1 means none, and ColorAdapter draws the tick only
     * at this position.
     */
    private int selectedColorIndex = -1;
    private RecyclerView colorList;
    /**
     * Screen density, read once in onCreate and used to size the color circles in device pixels.
     */
    private float density;
    /**
     * Shows the selected color's name; ColorAdapter writes it when it binds the selected swatch.
     */
    @RequiredRule(order = 9, messageResId = R.string.error_color_required)
    private TextView colorNameLabel;
    private boolean isDealerBooking = false;
    /**
     * The picked dealer; cleared together with the dealer text on a new city pick or when the city
     * field is tapped while empty, and read by submitLead for dealer_id.
     */
    private DealershipModel.Dealership selectedDealer;
    /**
     * One reference shared by every request's progress dialog; each callback dismisses whatever
     * dialog it refers to at the time it runs.
     */
    private ProgressDialog progressDialog;
    private UserProfileModel session;
    /**
     * Name of the chosen color; while it is empty, onValidationSucceeded stops with a "select a
     * color" toast.
     */
    private String selectedColor = "";
    private ViewGroup bookingAmountLayout;
    /**
     * Set true only when the booking-amount request succeeds with status "T"; nothing in this
     * class resets it.
     */
    public boolean amountLoaded;
    private TextView bookingAmountView;
    /**
     * Dealers for selectedCity, filled by fetchDealers; null until the first successful fetch and
     * set back to null whenever a new city is picked from the list.
     */
    private ArrayList<DealershipModel.Dealership> dealers;
    /**
     * Shared by the confirmation dialog and the OTP dialog; whichever was created last is the one
     * dismissed by btn_no, btn_yes, cancel and onDestroy.
     */
    private Dialog dialog;
    private TextView cityNameLabel;
    /**
     * The city whose id goes into the dealer and lead requests; set by a list pick or by matching
     * the session's city name.
     */
    private CityListModel selectedCity;
    /**
     * Cities from the sync cache or from fetchCities; findCityByName iterates it, so it must be
     * non-null before any name lookup.
     */
    private CityApiModel cityResponse;
    private AutocompleteAdapter dealerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the form into the container provided by BaseNavigationActivity; every
        // findViewById below depends on this having run first.
        getLayoutInflater().inflate(R.layout.booknow_actity, container);

        setCurrentClassName(getClass().getSimpleName());
        setToolbarTitle(getString(R.string.prebook));
        bookOptionButton.setVisibility(View.GONE);

        // With density 2.0, for example, the 48-unit color circle is drawn 96 pixels wide.
        DisplayMetrics ds = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(ds);
        density = ds.density;

        // Colors come from the first variant of the cached configuration; with no cache the list
        // is empty, the color strip shows nothing, and booking stops at the color check.
        bookingConfig = SyncDataCache.getVariantColors();
        if (bookingConfig != null) {
            colors = bookingConfig.getVariants().get(0).getColors();
        } else {
            colors = new ArrayList<>();
        }

        if (bottomRecyclerView != null) {
            bottomRecyclerView.setVisibility(View.GONE);
        }

        cityNameLabel = (TextView) findViewById(R.id.city_text_name);
        bookingAmountView = (TextView) findViewById(R.id.bookingAmtLbl);
        findViewById(R.id.bottom_navigation_rv).setVisibility(View.GONE);
        findViewById(R.id.retry).setOnClickListener(this);
        findViewById(R.id.online).setOnClickListener(this);
        findViewById(R.id.offline).setOnClickListener(this);
        keepMePostedCheckBox = (CheckBox) findViewById(R.id.keep_me_posted_check_box);
        // The validator is built on this activity and reports through the ValidationListener
        // methods below; validate() is called only from the book button.
        validator = new FormValidator(this);
        validator.setValidationListener(this);
        colorNameLabel = (TextView) findViewById(R.id.booking_color_name);
        // Starts blank and is filled only once a swatch is selected and rebound.
        colorNameLabel.setText("");
        nameInput = (MaterialEditText) findViewById(R.id.name);
        mobileInput = (MaterialEditText) findViewById(R.id.number);
        emailInput = (MaterialEditText) findViewById(R.id.email);
        cityAutoComplete = (AutoCompleteTextView) findViewById(R.id.actvCity);
        // The same watcher is attached to the mobile and city fields; afterTextChanged checks
        // mobile focus, so typing in the city field does nothing there.
        mobileInput.addTextChangedListener(this);
        cityAutoComplete.addTextChangedListener(this);
        cityAutoComplete.setLongClickable(false);
        // The black drop-down background pairs with the white item text set by the city adapter's
        // getView.
        cityAutoComplete.setDropDownBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
        cityAutoComplete.setOnClickListener(this);
        cityAutoComplete.setThreshold(0);
        // Routes to the activity's empty onItemClick until setupCityAdapter installs the listener
        // that records the city and loads its dealers.
        cityAutoComplete.setOnItemClickListener(this);
        // The city label turns white on focus or when the field holds text, and gray only when
        // focus leaves an empty field.
        cityAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    cityNameLabel.setTextColor(getResources().getColor(R.color.white));
                } else {
                    if (cityAutoComplete.getText().toString().length() > 0) {
                        cityNameLabel.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        cityNameLabel.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            }
        });
        // Loaded once here; later null checks skip prefilling and, in onValidationSucceeded, skip
        // submission entirely.
        session = SessionStorage.getLoginData(this);

        if (session != null) {
            if (session.getUserType() != null && session.getUserType().equalsIgnoreCase(AppConstants.userRole)) {
            }
        }
        // In the dealer flow the extra customer, payment and source fields are bound, made visible
        // and given customer-facing hints, and the city list is fetched from the network instead
        // of the cache.
        if (isDealerBooking) {
            dealerNameInput = (MaterialEditText) findViewById(R.id.dealer_name);
            customerCityInput = (MaterialEditText) findViewById(R.id.customer_city);
            pincodeInput = (MaterialEditText) findViewById(R.id.customer_pin);
            receiptNoInput = (MaterialEditText) findViewById(R.id.receipt_check_dd_no);
            paymentModeInput = (MaterialTextView) findViewById(R.id.payment_modes);
            sourceInput = (MaterialTextView) findViewById(R.id.source);

            findViewById(R.id.customer_city).setVisibility(View.VISIBLE);
            findViewById(R.id.customer_pin).setVisibility(View.VISIBLE);
            findViewById(R.id.dealer_name).setVisibility(View.VISIBLE);
            findViewById(R.id.source).setVisibility(View.VISIBLE);
            nameInput.setFloatingLabelText(getString(R.string.pre_name_customer_hint));
            emailInput.setFloatingLabelText(getString(R.string.pre_email_customer_hint));
            mobileInput.setFloatingLabelText(getString(R.string.pre_mobile_customer_hint));
            paymentModeInput.setOnClickListener(this);
            sourceInput.setOnClickListener(this);
            fetchCities();


        } else {
            // Outside the dealer flow the payment controls are hidden, so bookingMode keeps the
            // "ONLINE" value set below.
            findViewById(R.id.payment_mode_layout).setVisibility(View.GONE);
            cityResponse = SyncDataCache.getCityList();
            // Non-dealer flow uses the cached city list; when the cache is empty, setupCityAdapter
            // only shows a toast, and tapping the city field later fetches from the network.
            setupCityAdapter();
        }

        dealerInput = (MaterialTextView) findViewById(R.id.dealer);
        dealerInput.setOnClickListener(this);
        dealerInput.setLongClickable(false);
        findViewById(R.id.book_btn).setOnClickListener(this);
        // Default before any online/offline choice; after OTP verification, "ONLINE" is what leads
        // to the thank-you screen.
        bookingMode = "ONLINE";

        // Prefill: the dealer flow puts the profile's name in the dealer-name field; otherwise the
        // customer fields take the profile's name, email and mobile.
        if (session != null) {
            if (isDealerBooking) {
                dealerNameInput.setText(session.getProfileName());
            } else {
                nameInput.setText(session.getProfileName());
                emailInput.setText(session.getProfileEmail());

                if (session.getMobileNumber() != null) {
                    mobileInput.setText(session.getMobileNumber());
                }

                // Focus starts on the city field for a "DirectSource" login and on the mobile
                // field for "Facebook" or "Google" logins, compared without case; other sources
                // leave focus unchanged.
                if (session.getLoginSource().equalsIgnoreCase("DirectSource")) {
                    cityAutoComplete.requestFocus();
                } else if (session.getLoginSource().equalsIgnoreCase("Facebook") ||
                        session.getLoginSource().equalsIgnoreCase("Google")) {
                    mobileInput.requestFocus();
                }
            }
        }
        colorList = (RecyclerView) findViewById(R.id.colorRV);
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .HORIZONTAL, false));
        // The adapter reads colors, selectedColorIndex and colorNameLabel straight from this
        // activity.
        colorList.setAdapter(new ColorAdapter(this));
        bookingAmountLayout = (ViewGroup) findViewById(R.id.bookingAmt_layout);
        bookingAmountLayout.setVisibility(View.GONE);
        // Starts the booking-amount request; the amount row stays hidden until the amount has
        // loaded.
        fetchBookingAmount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard for whichever view holds focus, including the field focused in
        // onCreate, so the form opens without the keyboard covering it.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Builds the city drop-down from cityResponse and preselects the session's city; called from
     * onCreate and again by fetchCities once the network list arrives.
     */
    private void setupCityAdapter() {
        // A null response and an empty city list both end in the same toast, leaving the adapter
        // unset.
        if (cityResponse == null) {
            Toast.makeText(this, "Unable to fetch city at the moment.", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<CityListModel> list = cityResponse.getCities();
            if (list.size() <= 0) {
                Toast.makeText(this, "Unable to fetch city at the moment.", Toast.LENGTH_SHORT).show();
            } else {
                List<String> values = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    values.add(list.get(i).getCityName());
                }
                // ArrayAdapter subclass whose only change is white item text, readable on the
                // black drop-down background.
                ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        TextView tv = (TextView) view;

                        // Set the text color of TextView (ListView Item)
                        tv.setTextColor(Color.WHITE);

                        return view;
                    }
                };
                cityAutoComplete.setAdapter(cityAdapter);
                // Replaces the activity-level listener; each pick resets the dealer state before
                // requesting that city's dealers, so a dealer from the previous city cannot stay
                // selected.
                cityAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String name = (String) parent.getAdapter().getItem(position);
                        // Resolved by name because the adapter holds only strings; with duplicate
                        // names the first matching city wins.
                        selectedCity = findCityByName(name);
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(cityAutoComplete.getWindowToken(), 0);
                        dealerInput.setText("");
                        selectedDealer = null;
                        dealers = null;
                        // Dealers arrive asynchronously, so opening the dealer menu before the
                        // response still shows the "No dealers" toast.
                        fetchDealers();
                    }
                });

                // Preselection needs an exact, case-sensitive match of the session's city name,
                // e.g. "Pune" matches "Pune" but not "PUNE".
                if (session != null) {
                    if (session.getCityName() != null) {
                        String name = session.getCityName();
                        int pos = -1;
                        if (values.contains(name)) {
                            pos = values.indexOf(name);
                        }

                        // values was built from list in the same order, so the name's index also
                        // picks the matching CityListModel; dealers are then loaded as a pick
                        // would.
                        if (pos != -1) {
                            cityAutoComplete.setText(name);
                            selectedCity = list.get(pos);
                            fetchDealers();
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear, case-sensitive search that returns the first city whose name equals the text, or
     * null when none does.
     */
    private CityListModel findCityByName(String name) {
        CityListModel city = null;
        for (CityListModel m : cityResponse.getCities()) {
            if (name.equals(m.getCityName())) {
                city = m;
                break;
            }
        }
        return city;
    }

    /**
     * Requests the booking amount and shows it; the JSON body carries only the method name, which
     * is also passed as its own argument.
     */
    private void fetchBookingAmount() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getBookingAmount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        ApiRequests.requestBookingAmount("ameo", "getBookingAmount", jsonObject, new Callback<BookingAmountApiModel>() {
            @Override
            public void success(BookingAmountApiModel bookingAmountApiModel, Response response) {
                handleBookingAmount(bookingAmountApiModel, response);
            }

            public void handleBookingAmount(final BookingAmountApiModel amountModel, Response response) {
                // After onDestroy nulls bookingAmountView, a late response returns here without
                // touching any view.
                if (isFinishing() || bookingAmountView == null) return;
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                // The status is compared case-insensitively; any other status shows the server
                // message and reveals the retry link.
                if ("T".equalsIgnoreCase(amountModel.getStatus())) {
                    bookingAmount = amountModel;
                    // For an amount of 11000 the text is a space, the rupee-symbol string, then
                    // 11000.
                    bookingAmountView.setText(" " + getString(R.string.rupee_symbol) + amountModel.getBookingAmount());
                    bookingAmountLayout.setVisibility(View.VISIBLE);
                    amountLoaded = true;
                } else {
                    Toast.makeText(BookingActivity.this, amountModel.getMessage(), Toast.LENGTH_SHORT).show();
                    findViewById(R.id.retry).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A transport or HTTP failure also reveals retry, which hides itself and runs this
                // method again.
                NetworkUtils.showErrorToast(retrofitError);
                findViewById(R.id.retry).setVisibility(View.VISIBLE);
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Central click handler; ids not listed fall to the default branch and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actvCity:
                ApplicationController.getInstance().trackEvent("Booking Page", " City Clicked", " Booking view");
                try {
                    cityNameLabel.setTextColor(getResources().getColor(R.color.white));
                    // Cities are fetched on tap only while no list is held, e.g. when the cache
                    // was empty at start.
                    if (cityResponse == null) {
                        fetchCities();
                    }
                    // Clearing the city text drops the chosen dealer and empties the dealer
                    // field, so its RequiredRule asks for a dealer again.
                    if (cityAutoComplete.getText().toString().length() == 0) {
                        dealerInput.setText("");
                        selectedDealer = null;
                    }
                } catch (Exception e) {
                    Logger.logError("BookingActivity", "exception: " + e.getMessage());
                }
                break;
            case R.id.dealer:
                ApplicationController.getInstance().trackEvent("Booking Page", " Dealer Clicked", " Booking view");
                showDealerMenu();
                break;
            case R.id.retry:
                ApplicationController.getInstance().trackEvent("Booking Page", " Retry Clicked", " Booking view");
                findViewById(R.id.retry).setVisibility(View.GONE);
                fetchBookingAmount();
                break;
            case R.id.online:
                ApplicationController.getInstance().trackEvent("Booking Page", " Online Clicked", " Online view");
                setBookingMode(1001);
                break;
            case R.id.offline:
                ApplicationController.getInstance().trackEvent("Booking Page", " Offline Clicked", " Booking view");
                setBookingMode(1002);
                break;
            case R.id.payment_modes:
                ApplicationController.getInstance().trackEvent("Booking Page", " Payment Mode Clicked", " Booking view");
                showPaymentModeMenu();
                break;
            case R.id.source:
                showSourceMenu();
                break;
            case R.id.book_btn:
                ApplicationController.getInstance().trackEvent("Booking Page", " Book Button Clicked", " Booking view");
                // Only starts validation; the outcome continues in onValidationSucceeded or
                // onViewValidationFailed.
                validator.validate();
                break;
            case R.id.btn_no:
                ApplicationController.getInstance().trackEvent("Booking Page", " Booking Dialog No Clicked", " Booking view");
                dialog.dismiss();
                break;
            // btn_yes and btn_no are wired to this handler in showBookingConfirmation; yes closes
            // the dialog, then submits the lead, printing and dropping any exception from building
            // the request.
            case R.id.btn_yes:
                ApplicationController.getInstance().trackEvent("Booking Page", " Booking Dialog Yes Clicked", " Booking view");
                dialog.dismiss();
                try {
                    submitLead();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a popup of lead sources from bookingConfig, which must be loaded because it is read
     * without a check; the pick is stored in leadSource and shown in the field.
     */
    private void showSourceMenu() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, bookingConfig.getLeadSource());


        final ListPopupWindow popup = new ListPopupWindow(this);

        popup.setAnchorView(sourceInput);
        popup.setModal(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the field's focus state when the popup closes, whether through a pick or
                // a dismissal.
                sourceInput.setHasFocus(false);
            }
        });
        popup.setAdapter(adapter);

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leadSource = (String) parent.getAdapter().getItem(position);
                sourceInput.setText(leadSource);
                popup.dismiss();
            }
        });

        // Posted so show() runs after the current click has been handled, with the anchor in
        // place.
        sourceInput.post(new Runnable() {
            @Override
            public void run() {
                popup.show();
            }
        });
    }

    /**
     * Same popup pattern as showSourceMenu, but the pick overwrites bookingMode, replacing the
     * empty value set by the offline button.
     */
    private void showPaymentModeMenu() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, bookingConfig.getDealerPaymentModes());


        final ListPopupWindow popup = new ListPopupWindow(this);

        popup.setAnchorView(paymentModeInput);
        popup.setModal(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                paymentModeInput.setHasFocus(false);
            }
        });
        popup.setAdapter(adapter);

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bookingMode = (String) parent.getAdapter().getItem(position);
                paymentModeInput.setText(bookingMode);
                popup.dismiss();
            }
        });

        paymentModeInput.post(new Runnable() {
            @Override
            public void run() {
                popup.show();
            }
        });
    }

    /**
     * Opens a popup of the current city's dealers; a network connection is required even though
     * the list is already in memory.
     */
    private void showDealerMenu() {
        if (NetworkUtils.isNetworkConnected(this)) {

            // dealers holds the selected city's list; a city change clears it before the fetch.
            if (dealers != null && !dealers.isEmpty()) {
                // A fresh adapter is built on each open, so the popup always reflects the latest
                // dealers list.
                dealerAdapter = new AutocompleteAdapter(BookingActivity.this, dealers);

                final ListPopupWindow popup = new ListPopupWindow(this);

                popup.setAnchorView(dealerInput);
                popup.setModal(true);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dealerInput.setHasFocus(false);
                    }
                });
                popup.setAdapter(dealerAdapter);

                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item is a Dealership object; its name fills the field whose rule the
                        // validator checks.
                        selectedDealer = (DealershipModel.Dealership) parent.getAdapter().getItem
                                (position);
                        dealerInput.setText(selectedDealer.getDealerName());
                        popup.dismiss();
                    }
                });

                dealerInput.post(new Runnable() {
                    @Override
                    public void run() {
                        popup.show();
                    }
                });
            } else {
                // Without a list, the toast tells apart no city chosen from a city whose dealers
                // are empty or not yet loaded.
                if (selectedCity == null) {
                    Toast.makeText(this, "Please enter city first", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "No dealers present in selected city",
                            Toast.LENGTH_SHORT).show();
                }

                dealerInput.setHasFocus(false);
            }
        } else {
            Toast.makeText(ApplicationController.getInstance(),
                    ApplicationController.getInstance().getString(R.string.network_error), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // 1001 selects online payment, 1002 offline payment
    private void setBookingMode(int mode) {
        // 1001 hides the payment-mode and receipt fields and highlights online; 1002 shows them
        // and highlights offline; any other value changes nothing.
        if (1001 == mode) {
            bookingMode = "ONLINE";
            findViewById(R.id.payment_modes).setVisibility(View.GONE);
            findViewById(R.id.receipt_check_dd_no).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.online)).setTextColor(getResources().getColor(R.color.app_blue));
            ((TextView) findViewById(R.id.offline)).setTextColor(getResources().getColor(R.color.white));
        } else if (1002 == mode) {
            // Empty until a payment mode is picked, so bookingMode no longer equals "ONLINE" and
            // the lead carries the chosen mode.
            bookingMode = "";
            findViewById(R.id.payment_modes).setVisibility(View.VISIBLE);
            findViewById(R.id.receipt_check_dd_no).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.online)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(R.id.offline)).setTextColor(getResources().getColor(R.color.app_blue));
        }
    }

    /**
     * Loads cities from the server for the logged-in user and rebuilds the drop-down; without a
     * connection only a toast appears.
     */
    private void fetchCities() {
        if (NetworkUtils.isNetworkConnected(this)) {
            // The dialog can be cancelled with back; the request keeps running and its handlers
            // still dismiss the dialog if it is showing.
            progressDialog = ProgressDialog.show(this, "Fetching cities for dealer...", "");
            progressDialog.setCancelable(true);
            Logger.logError("BookingActivity", "dealer City request");
            try {
                JSONObject jo = new JSONObject();
                jo.put("method", "getCity");

                JSONObject data = new JSONObject();
                // The user id comes from stored login data read again here, not from the session
                // field.
                data.put("user_id", SessionStorage.getLoginData(this).getUserId());

                jo.put("data", data);

                ApiRequests.requestCity("ameo", "getCity", jo, new Callback<CityApiModel>() {
                    @Override
                    public void success(CityApiModel cityModel, Response response) {
                        handleCityList(cityModel, response);
                    }

                    public void handleCityList(final CityApiModel cityModel, Response response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Logger.logError("BookingActivity", "citylist: " + cityModel);
                        // Unlike the amount check, this comparison is case-sensitive: only "T" is
                        // accepted.
                        if ("T".equals(cityModel.getStatus())) {
                            cityResponse = cityModel;
                            setupCityAdapter();
                        } else {
                            Toast.makeText(getApplicationContext(), cityModel.getErrorMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        NetworkUtils.showErrorToast(retrofitError);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(ApplicationController.getInstance(),
                    ApplicationController.getInstance().getString(R.string.network_error), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Builds a summary from the trimmed name, mobile and email and shows it in a non-cancelable
     * dialog whose yes/no buttons route to onClick.
     */
    private void showBookingConfirmation() {
        String msg = String.format("Are you sure to book new Veloria for %s, Mob: %s, Email id: %s",
                nameInput.getText().toString().trim(), mobileInput.getText().toString().trim(),
                emailInput.getText().toString().trim());
        dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dealer_booking_confirmation_dlg);
        ((TextView) dialog.findViewById(R.id.booking_details)).setText(msg);
        dialog.findViewById(R.id.btn_yes).setOnClickListener(this);
        dialog.findViewById(R.id.btn_no).setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onValidationSucceeded() {
        if (selectedColor == null || selectedColor.isEmpty()) {
            Toast.makeText(this, "Please select a color", Toast.LENGTH_SHORT).show();
            return;
        }

        // This local shadows the selectedCity field and is only used to check that the typed text
        // matches a city name exactly, including case, and is the city picked from the list.
        CityListModel selectedCity = findCityByName(cityAutoComplete.getText().toString().trim());
        // Both sides come from the same cityResponse list, so the identity check holds only for
        // the picked object; e.g. picking "Pune" and retyping it as "pune" makes the lookup null
        // and shows the toast.
        if (selectedCity == null || selectedCity != this.selectedCity) {
            Toast.makeText(this, "Please enter city from list!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // With no session nothing is submitted and no message appears.
                if (session != null) {
                    if (isDealerBooking) {
                        showBookingConfirmation();
                    } else {
                        submitLead();
                    }
                }
            } catch (Exception e) {
                Logger.logError("BookingActivity", "exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onViewValidationFailed(View failedView, ValidationError<?> error) {
        // Focuses the failing view, then shows the message inline on Material fields; any other
        // view type gets a toast instead.
        failedView.requestFocus();
        if (failedView instanceof MaterialEditText) {
            ((MaterialEditText) failedView).setError(error.getMessage());
        } else if (failedView instanceof MaterialTextView) {
            ((MaterialTextView) failedView).setError(error.getMessage());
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
        // Hides the keyboard when the focused mobile field reaches exactly 10 characters, the most
        // its LengthRule allows.
        if (mobileInput.hasFocus()) {
            if (mobileInput.getText().toString().length() == 10) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * Horizontal swatch list over colors; the selection lives in activity fields, and each tap
     * rebinds every item so only one tick shows.
     */
    private class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private Context context;

        public ColorAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.booking_color_item, null
                    , false);
            return new ColorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ColorViewHolder holder, final int position) {
            Logger.logInfo("devuser", " onBind  =" + colors.get(position).getColorImage());
            // Binding the selected position also writes its name into colorNameLabel, so the label
            // changes only when that item is bound.
            if (selectedColorIndex == position) {
                holder.selectionImage.setImageResource(R.drawable.ic_color_selected_tick);
                colorNameLabel.setText(colors.get(selectedColorIndex).getColorName());
            } else {
                holder.selectionImage.setImageBitmap(null);
            }
            // Color.parseColor throws IllegalArgumentException for a code it cannot parse, such as
            // one lacking a leading '#'.
            holder.colorImage.setImageDrawable(new ColorCircleDrawable(Color.parseColor
                    (colors.get(position).getColorCode())));
            // The position is stored as a tag so the click listener, created once per holder,
            // reads the position of the item the holder currently shows.
            holder.selectionImage.setTag(position);

        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            private ImageView colorImage;
            private ImageView selectionImage;

            public ColorViewHolder(View view) {
                super(view);

                colorImage = (ImageView) view.findViewById(R.id.color_iv);
                selectionImage = (ImageView) view.findViewById(R.id.color_selection);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // e.g. tapping the third swatch sets index 2 and takes the name of
                        // colors.get(2).
                        selectedColorIndex = (int) selectionImage.getTag();
                        selectedColor = colors.get(selectedColorIndex).getColorName();
                        // A full rebind clears the previous tick and draws the new one.
                        colorList.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Draws a filled circle of the given color at the canvas origin, sized from density rather
     * than from the drawable's bounds.
     */
    private class ColorCircleDrawable extends Drawable {
        private int color;

        public ColorCircleDrawable(int color) {
            super();
            this.color = color;
        }

        @Override
        public void draw(Canvas canvas) {
            // With density 3.0 the square is 144 pixels and the corner radius 72, half the side,
            // so the rounded rectangle is a full circle.
            int width = (int) (48 * density);
            int height = (int) (48 * density);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, width, height);

            RectF rectF = new RectF(rect);
            float roundPx = 24 * density;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }

        /**
         * Alpha and color filters are ignored; the circle always draws with the color it was built
         * with.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling bookingAmountView makes a late amount response return early; open dialogs are
        // dismissed and the color and dealer selection is reset.
        super.onDestroy();
        bookingAmountView = null;
        if (progressDialog != null) progressDialog.dismiss();
        if (dialog != null) dialog.dismiss();
        selectedColorIndex = -1;
        selectedColor = "";
        selectedDealer = null;
    }

    /**
     * Builds the saveLead request from the form and stored profile, saves the typed mobile into
     * that profile, then sends it; a successful response that reports an OTP opens the OTP dialog.
     */
    private void submitLead() throws Exception {
        if (keepMePostedCheckBox.isChecked()) {
            ApplicationController.getInstance().trackEvent("Booking Page", " CheckBox Checked", " Booking view");
        } else {
            ApplicationController.getInstance().trackEvent("Booking Page", " CheckBox Unchecked", " Booking view");
        }
        // The profile is reread from storage, so the mobile update below is saved over the current
        // stored data.
        final UserProfileModel profile = SessionStorage.getLoginData(ApplicationController.getInstance());
        JSONObject jo = new JSONObject();
        jo.put("method", "saveLead");

        JSONObject data = new JSONObject();

        data.put("leadname", nameInput.getText().toString().trim());
        data.put("gcmid", SessionStorage.getString(ApplicationController.getInstance(), "GCM_ID"));
        // Upper-cased with the English locale, e.g. "Google" becomes "GOOGLE" regardless of device
        // language.
        data.put("source", profile.getLoginSource().toUpperCase(Locale.ENGLISH));
        data.put("email", emailInput.getText().toString().trim());
        data.put("user_id", profile.getUserId());

        // The new mobile is saved into the stored profile just before the request goes out, so it
        // persists even if the save fails.
        profile.setMobileNumber(mobileInput.getText().toString().trim());

        data.put("mobile", mobileInput.getText().toString().trim());
        data.put("payment_mod", bookingMode);

        if (isDealerBooking) {
            data.put("pincode", pincodeInput.getText().toString().trim());
            data.put("lead_addess", customerCityInput.getText().toString().trim());

            // Only a non-online mode adds the payment mode and receipt number; "ONLINE" leaves
            // both out.
            if (bookingMode != null && !bookingMode.equals("ONLINE")) {
                data.put("lead_payment_mod", bookingMode);
                data.put("receipt_no", receiptNoInput.getText().toString().trim());
            }
            data.put("lead_source", leadSource);
            data.put("agent_id", profile.getUserId());
        }

        // The dealer field's text is set only by a pick and emptied wherever selectedDealer is
        // cleared, so its RequiredRule ensures a dealer was picked.
        data.put("dealer_id", selectedDealer.getDealerId());
        data.put("lead_type", "PREBOOK");
        // Uses the field selectedCity, set only by a list pick or the session's city;
        // onValidationSucceeded has checked that the typed text names it.
        data.put("city_id", selectedCity.getCityId());
        data.put("color", selectedColor);
        data.put("is_keep_me_posted", keepMePostedCheckBox.isChecked());

        jo.put("data", data);
        SessionStorage.saveLoginData(this, profile);
        progressDialog = ProgressDialog.show(this, "Sending request", "please wait...");
        ApiRequests.saveLead("ameo", "saveLead", jo, new Callback<SaveLeadModel>() {
            @Override
            public void success(SaveLeadModel saveLeadModel, Response response) {
                handleSaveLead(saveLeadModel, response);
            }

            public void handleSaveLead(SaveLeadModel saveLeadModel, Response response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A "T" status without the OTP flag only closes the progress dialog; the screen
                // stays as it is.
                if ("T".equalsIgnoreCase(saveLeadModel.getStatus())) {
                    if (saveLeadModel.isOtpSent()) {
                        showOtpDialog(saveLeadModel, profile);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), saveLeadModel.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                NetworkUtils.showErrorToast(retrofitError);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logError("BookingActivity", "requestCode... " + requestCode + " resultCode..." +
                resultCode);
        if (resultCode == RESULT_OK) {
            String leadId = data.getStringExtra("lead_id");
            Logger.logError("BookingActivity", "lead Id... " + leadId);
            openPostBooking(leadId);
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "Booking Failed!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finishes this activity after starting PostBookingActivity, so back does not return to the
     * form.
     */
    private void openPostBooking(String leadId) {
        Intent intent = new Intent(this, PostBookingActivity.class);
        intent.putExtra("lead_id", leadId);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces dialog with a non-cancelable OTP dialog; it closes through its cancel button, a
     * successful online verification, or onDestroy.
     */
    private void showOtpDialog(final SaveLeadModel saveLeadModel, final UserProfileModel profile) {
        dialog = new Dialog(this);
        dialog.setTitle("Verify OTP");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.otp_verify_dialog);


        // The prompt names the trimmed email and mobile from the form, where the code was sent.
        final EditText otpInput = (EditText) dialog.findViewById(R.id.otp);
        ((TextView) dialog.findViewById(R.id.otp_verify_message)).setText(NetworkUtils
                .getLocalizedString(R.string.enter_otp_for_booking, emailInput.getText().toString
                                ().trim(),
                        mobileInput.getText().toString().trim()));
        TextView verifyButton = (TextView) dialog.findViewById(R.id.verify);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
        otpInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires once the field holds the whole 4-digit code, typed or pasted.
                if (s.length() == 4) {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(otpInput.getWindowToken(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code stops here with a toast; any non-empty code, whatever its length,
                // is sent.
                if (otpInput.getText().toString().isEmpty()) {
                    Toast.makeText(BookingActivity.this,
                            "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        verifyOtp(otpInput.getText().toString(), saveLeadModel, profile);
                    } catch (Exception e) {
                        Logger.logError("Marlin", "exception: " + e.getMessage());
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Sends the code with the form's contact data and the lead id from saveLead; success leads to
     * the thank-you screen for the online mode or post-booking in the dealer flow.
     */
    private void verifyOtp(String otp, final SaveLeadModel saveLeadModel, final UserProfileModel profile) throws Exception {
        progressDialog = ProgressDialog.show(this, "OTP Verifying...", "please wait...");
        JSONObject jo = new JSONObject();
        jo.put("method", "verifyOtpBooking");

        JSONObject data = new JSONObject();
        data.put("email", emailInput.getText().toString().trim());
        data.put("name", nameInput.getText().toString().trim());
        data.put("mobile", mobileInput.getText().toString().trim());
        data.put("otp_code", otp);
        data.put("lead_id", saveLeadModel.getLeadId());

        jo.put("data", data);

        progressDialog.show();

        ApiRequests.verifyBookingOtp("ameo", "verifyOtpBooking", jo, new Callback<OtpResponse>() {
            @Override
            public void success(OtpResponse otpResponse, Response response) {
                handleOtpVerification(otpResponse, response);
            }

            public void handleOtpVerification(OtpResponse otpResponse, Response response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if ("T".equalsIgnoreCase(otpResponse.getStatus())) {
                    try {
                        // When the mode is not "ONLINE" and the flow is not the dealer one,
                        // neither branch runs and the OTP dialog stays open.
                        if (bookingMode != null && bookingMode.equalsIgnoreCase("ONLINE")) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The thank-you screen starts without finishing this activity.
                            openThankYou();
                        } else if (isDealerBooking) {
                            openPostBooking(saveLeadModel.getLeadId());
                        }
                    } catch (Exception e) {
                        Logger.logError("Marlin", "exception while making transaction: " + e
                                .getMessage());
                    }
                } else {
                    // A rejected code leaves the OTP dialog open for another try.
                    Toast.makeText(BookingActivity.this, otpResponse.getMessage(),
                            Toast.LENGTH_SHORT).show();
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

    }

    private void openThankYou() {
        Intent intent = new Intent(this, ThankYouActivity.class);
        startActivity(intent);
    }

    /**
     * Requests dealers of selectedCity for the current user; a "T" response replaces dealers, any
     * other leaves the list as it was, and nothing shows until the dealer field is tapped.
     */
    private void fetchDealers() {
        if (NetworkUtils.isNetworkConnected(this)) {
            progressDialog = ProgressDialog.show(this, "Fetching dealers list...", "");
            progressDialog.setCancelable(true);
            Logger.logError("BookingActivity", "dealership request");
            try {
                JSONObject jo = new JSONObject();
                jo.put("method", "getDealer");

                JSONObject data = new JSONObject();
                // Needs selectedCity set; both callers assign it just before calling.
                data.put("city_id", selectedCity.getCityId());
                data.put("user_id", SessionStorage.getLoginData(this).getUserId());

                jo.put("data", data);

                ApiRequests.requestDealershipsInCity("ameo", "getDealer", jo, new Callback<DealershipModel>() {
                    @Override
                    public void success(DealershipModel dealershipModel, Response response) {
                        handleDealerships(dealershipModel, response);
                    }

                    public void handleDealerships(final DealershipModel dealershipModel, Response response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Logger.logError("BookingActivity", "dealerships: " + dealershipModel);
                        if ("T".equals(dealershipModel.getStatus())) {
                            dealers = dealershipModel.getDealerships();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        NetworkUtils.showErrorToast(retrofitError);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(ApplicationController.getInstance(),
                    ApplicationController.getInstance().getString(R.string.network_error), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
