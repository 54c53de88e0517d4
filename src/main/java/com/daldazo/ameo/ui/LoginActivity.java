/*
 * Runs the login screen, which offers Facebook sign-in, Google sign-in or a direct signup form
 * (name, email, mobile, city). Each path builds a UserProfileModel, saves it with SessionStorage
 * and hands it to registerUser, which posts an addUser request. On success, routeAfterLogin either
 * starts syncDatabase, an asset sync on a background task, or calls openNextScreen. onCreate skips
 * the login entirely when a saved session already qualifies. progressDialog is shared and replaced
 * by several flows. The static loginType and customerMobile carry the chosen flow and number to
 * openNextScreen, which uses them to decide whether to open OTP verification.
 */
package com.daldazo.ameo.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.validation.core.FormValidator;
import com.daldazo.ameo.validation.core.ValidationError;
import com.daldazo.ameo.validation.DigitsRule;
import com.daldazo.ameo.validation.EmailRule;
import com.daldazo.ameo.validation.InvalidCharsRule;
import com.daldazo.ameo.validation.LengthRule;
import com.daldazo.ameo.validation.MobileLengthRule;
import com.daldazo.ameo.validation.RequiredRule;
import com.daldazo.ameo.model.CityApiModel;
import com.daldazo.ameo.model.CityListModel;
import com.daldazo.ameo.model.NewCustomerAddModel;
import com.daldazo.ameo.model.UserProfileModel;
import com.daldazo.ameo.retrofit.ApiRequests;
import com.daldazo.ameo.util.DialogUtils;
import com.daldazo.ameo.util.Logger;
import com.daldazo.ameo.util.NetworkUtils;
import com.daldazo.ameo.util.SessionStorage;
import com.daldazo.ameo.syncadapter.AmeoSyncAdapter;
import com.daldazo.ameo.syncadapter.SyncDataCache;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One object handles view clicks, the Google API client's connection callbacks and the form
 * validator's results, so every flow reports back to the same shared fields.
 */
public class LoginActivity extends AppCompatActivity
        implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, FormValidator.ValidationListener {

    /**
     * Set by onClick to the flow the user started. openNextScreen opens the OTP screen only when
     * this is OTP. Because it is static, the value outlives this instance.
     */
    public static LoginType loginType;
    private RelativeLayout socialSigninLayout;
    private RelativeLayout signupLayout;
    private ViewGroup signupButtonLayout;
    /**
     * True while the signup panel is shown instead of the social panel; onBackPressed reads it to
     * decide whether back closes the form or the activity.
     */
    private boolean signupVisible = false;


    /**
     * The name must be present, at least 3 characters long and free of every listed digit and
     * symbol. The order values place these rules in one numbered sequence that continues through
     * the email, mobile and city rules below.
     */
    @InvalidCharsRule(chars = "0123456789`~!@#$%^&*()_+-={}[]:;'<>?,./'|\\", messageResId = R.string.error_invalid_chars, order = 3)
    @LengthRule(order = 2, minLength = 3, messageResId = R.string.error_customer_name_invalid)
    @RequiredRule(messageResId = R.string.error_customer_name_required, order = 1)
    private MaterialEditText nameInput;
    private ViewGroup facebookLayout;
    private ViewGroup googleLayout;
    /**
     * Created fresh on each Facebook login attempt; onActivityResult forwards results to it only
     * once it exists.
     */
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private ProgressDialog progressDialog;
    private GoogleApiClient googleApiClient;
    private GoogleSignInOptions googleSignInOptions;
    /**
     * The email must be present and pass the email rule, which also carries a minimum length of 8.
     */
    @EmailRule(messageResId = R.string.error_customer_email_invalid, minLength = 8, order = 5)
    @RequiredRule(messageResId = R.string.error_customer_email_required, order = 4)
    private MaterialEditText emailInput;
    /**
     * The mobile number must be present, digits only, and exactly 10 characters, since the minimum
     * and maximum length are both 10.
     */
    @DigitsRule(messageResId = R.string.error_customer_mobile_invalid, digits = "0123456789", order = 8)
    @MobileLengthRule(minLength = 10, maxLength = 10, order = 9, messageResId = R.string.error_customer_mobile_invalid)
    @RequiredRule(messageResId = R.string.error_customer_mobile_required, order = 7)
    private MaterialEditText mobileInput;
    /**
     * This rule only checks that some text exists. onValidationSucceeded separately checks that
     * the text names the city picked from the list.
     */
    @RequiredRule(messageResId = R.string.error_customer_city_required, order = 10)
    private AutoCompleteTextView cityInput;
    private ViewGroup continueButton;
    private AsyncTask<Void, Void, Void> firstLaunchTask;
    private FormValidator formValidator;
    private TextView cityTextView;
    /**
     * Stays null until a city request succeeds. ensureCitiesLoaded fetches only while it is null,
     * and findCityByName searches its list.
     */
    private CityApiModel cityResponse;
    /**
     * Set only when the user taps a dropdown entry, so typed text alone never fills it.
     */
    private CityListModel selectedCity;

    /**
     * The trimmed mobile number captured when Continue is pressed; openNextScreen passes it to
     * VerifyOTPActivity as the CUSTOMER_MOBILE extra.
     */
    public static String customerMobile;

    /**
     * Registered with the login manager in loginWithFacebook. Only success does any work; cancel
     * and error leave the screen as it is.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            handleLoginResult(loginResult);
        }

        public void handleLoginResult(LoginResult loginResult) {
            AccessToken accessToken = loginResult.getAccessToken();
            final Profile profile = Profile.getCurrentProfile();
            // Right after login the SDK may not have loaded a profile yet. In that case a tracker
            // waits for the first profile change, stops itself so the Graph request runs once, and
            // then requests the profile.
            if (Profile.getCurrentProfile() == null) {
                profileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                        profileTracker.stopTracking();
                        requestFacebookProfile();
                    }
                };
                profileTracker.startTracking();
            } else {
                Log.v("facebook - profile", Profile.getCurrentProfile().getFirstName());
                requestFacebookProfile();
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException e) {

        }
    };

    /**
     * Asks the Graph API for the logged-in user's id, name, email and picture. The callback turns
     * the reply into a user with source "Facebook" and registers it. A null reply only shows a
     * toast.
     */
    private void requestFacebookProfile() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        final GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    if (object == null) {
                        Toast.makeText(LoginActivity.this, "Unable to login using facebook!", Toast.LENGTH_SHORT).show();

                    } else {
                        // getString throws JSONException when the key is absent, for example when
                        // no email comes back. The outer catch then only reports to Crashlytics
                        // and no registration happens.
                        final String email = object.getString("email");
                        final String name = object.getString("name");
                        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        final Set grantedPermissions = accessToken.getPermissions();

                        final UserProfileModel newCustomer = new UserProfileModel();
                        newCustomer.setProfileName(name);
                        newCustomer.setProfileEmail(email);
                        newCustomer.setLoginSource("Facebook");
                        newCustomer.setDeviceName(getDeviceName());

                        // Saved before registering because registerUser's failure path calls
                        // signOutUser, which reads the login source back from storage to decide
                        // what to clear.
                        SessionStorage.saveLoginData(LoginActivity.this, newCustomer);
                        try {
                            registerUser(newCustomer);
                        } catch (Exception e) {
                            Logger.logError("Velora", "exception: " + e.getMessage());
                            Crashlytics.logException(e);
                        }
                    }
                } catch (JSONException e) {
                    if (e != null)
                        Crashlytics.logException(e);
                }
            }
        });

        // The fields parameter limits the Graph reply to these four values; name and email are the
        // only ones read above.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name, email, picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Called once googleApiClient connects, which onActivityResult triggers. It tries a silent
     * sign-in and feeds the result to the same handler used for the interactive sign-in.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Logger.logError("Login", "Connected");
        // silentSignIn returns a result that is either ready now (cached credentials) or arrives
        // later through the result callback; both branches end in handleSignInResult.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Logger.logInfo("Velora", "onStart:user's cached credentials are valid, the OptionalPendingResult will be done");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // If the user has not previously signed in on this device or the sign-in has expired,
            // wait for the pending result; loginWithGoogle has already started the sign-in flow.
            Logger.logInfo("Velora", "onStart:user has not previously signed in on this device or the sign-in has expired");
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("LoginActivity", "onConnectionFailed:" + connectionResult);
    }

    /**
     * Called by the form validator once every annotated rule passes. Example: the user picks
     * "Springfield" and then edits the text to "Springfiel". findCityByName returns null, which
     * differs from selectedCity, so the toast is shown and nothing is sent.
     */
    @Override
    public void onValidationSucceeded() {
        // The required rule checks only the text, so a typed city must be the one picked from the list.
        if (selectedCity == null || findCityByName(cityInput.getText().toString().trim()) != selectedCity) {
            Toast.makeText(this, "Please enter city from list!", Toast.LENGTH_SHORT).show();
        } else if (NetworkUtils.isNetworkConnected(this)) {
            UserProfileModel mUser = new UserProfileModel();
            mUser.setDeviceName(getDeviceName());
            mUser.setLoginSource("DirectSource");
            mUser.setProfileName(nameInput.getText().toString());
            mUser.setProfileEmail(emailInput.getText().toString());
            if (selectedCity != null) {
                mUser.setCityId(selectedCity.getCityId());
                mUser.setCityName(selectedCity.getCityName());
            }
            mUser.setMobileNumber(mobileInput.getText().toString());

            // Stored before the request for the same reason as the Facebook flow: a rejected
            // registration calls signOutUser, which reads this stored copy.
            SessionStorage.saveLoginData(this, mUser);
            try {
                registerUser(mUser);
            } catch (Exception e) {
                Logger.logError("Velora", "Exception: " + e.getMessage());
            }
        } else {
            DialogUtils.showConnectionSettingsDialog(this);
        }
    }

    /**
     * Focuses the failing view and shows the rule's message on it. Only the two text view types
     * used by the form are handled; any other view only gets the log line.
     */
    @Override
    public void onViewValidationFailed(View view, ValidationError<?> error) {
        Logger.logError("Velora", "failed rule: " + error.getMessage());
        if (view instanceof MaterialEditText) {
            view.requestFocus();
            ((MaterialEditText) view).setError(error.getMessage());
        } else if (view instanceof AutoCompleteTextView) {
            view.requestFocus();
            ((AutoCompleteTextView) view).setError(error.getMessage());
        }
    }

    @Override
    public void onViewValidationSucceeded(View view) {

    }

    /**
     * NONE is never assigned here. GOOGLE and FACEBOOK are set by the social buttons and OTP by
     * the Continue button.
     */
    public enum LoginType {
        NONE, GOOGLE, FACEBOOK, OTP
    }

    /**
     * Wires both panels, checks for an existing session and then sets up the signup form. The form
     * setup still runs when the session check has already started another screen, because finish()
     * only schedules the activity's end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        socialSigninLayout = (RelativeLayout) findViewById(R.id.social_signin_layout);
        facebookLayout = (ViewGroup) findViewById(R.id.facebook_layout);
        googleLayout = (ViewGroup) findViewById(R.id.google_layout);
        signupButtonLayout = (ViewGroup) findViewById(R.id.signup_button_layout);
        signupLayout = (RelativeLayout) findViewById(R.id.signup_layout);

        // Starts on the social panel; signupVisible must agree with what is shown, and
        // showSocialLogin keeps them in step.
        showSocialLogin();

        // This first dialog is later replaced by new instances in registerUser and syncDatabase;
        // dismissProgress always acts on whichever instance the field currently holds.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            progressDialog.setCancelable(false);
        }

        facebookLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        signupButtonLayout.setOnClickListener(this);

        // A saved session skips the login. A "user" who signed up directly must also be OTP
        // verified; "user" from another source and "agent" pass unconditionally. Passing means a
        // first-launch sync when there is no cached data, otherwise the next screen. Any other
        // user type stays here.
        UserProfileModel user = SessionStorage.getLoginData(getApplicationContext());
        if (user != null && user.isUserLoggedIn()) {
            if (user.getUserType().equalsIgnoreCase("user")) {
                if (user.getLoginSource().equals("DirectSource")) {
                    if (user.isOtpVerified()) {
                        AmeoSyncAdapter syncAdapter = new AmeoSyncAdapter(getApplicationContext(), true);
                        if (!syncAdapter.hasCachedData()) {
                            syncDatabase();
                        } else {
                            openNextScreen();
                        }
                    }
                } else {
                    AmeoSyncAdapter syncAdapter = new AmeoSyncAdapter(getApplicationContext(), true);
                    if (!syncAdapter.hasCachedData()) {
                        syncDatabase();
                    } else {
                        openNextScreen();
                    }
                }
            } else if (user.getUserType().equalsIgnoreCase("agent")) {
                AmeoSyncAdapter syncAdapter = new AmeoSyncAdapter(getApplicationContext(), true);
                if (!syncAdapter.hasCachedData()) {
                    syncDatabase();
                } else {
                    openNextScreen();
                }
            }
        }
        /*************************************** signup form views initialization */

        nameInput = (MaterialEditText) findViewById(R.id.input_name);
        emailInput = (MaterialEditText) findViewById(R.id.input_email);
        mobileInput = (MaterialEditText) findViewById(R.id.input_mobile);
        continueButton = (ViewGroup) findViewById(R.id.continue_btn);
        cityTextView = (TextView) findViewById(R.id.city_text_name);
        cityInput = (AutoCompleteTextView) findViewById(R.id.actvCity);
        cityInput.setLongClickable(false);
        cityInput.setOnClickListener(this);
        // AutoCompleteTextView treats a threshold of 0 as 1, so suggestions appear after the first
        // typed character.
        cityInput.setThreshold(0);
        continueButton.setOnClickListener(this);
        // The validator is given this activity, whose annotated fields carry the rules above; its
        // results come back through the three listener methods.
        formValidator = new FormValidator(this);
        formValidator.setValidationListener(this);
        // The city label turns white while the field has focus or holds text, and gray when it is
        // empty and unfocused. Gaining focus also starts loading the city list if it is not loaded
        // yet.
        cityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    cityTextView.setTextColor(getResources().getColor(R.color.white));
                    ensureCitiesLoaded();
                } else {
                    if (cityInput.getText().toString().length() > 0) {
                        cityTextView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        cityTextView.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            }
        });
    }

    /**
     * Records one analytics event per non-empty profile value and shows a blocking "Signing in..."
     * dialog. It then posts an addUser request shaped as
     * {"method":"addUser","data":{name,email,mobile,city,source}}. The result decides between
     * routeAfterLogin and signOutUser.
     */
    public void registerUser(final UserProfileModel user) {

        if (user != null && !TextUtils.isEmpty(user.getProfileName())) {
            ApplicationController.getInstance().trackEvent("Login Page", " Name : " + user.getProfileName(), "Login");
        }

        if (user != null && !TextUtils.isEmpty(user.getProfileEmail())) {
            ApplicationController.getInstance().trackEvent("Login Page", " Email : " + user.getProfileEmail(), "Login");
        }

        if (user != null && !TextUtils.isEmpty(user.getMobileNumber())) {
            ApplicationController.getInstance().trackEvent("Login Page", " MobileNumber : " + user.getMobileNumber(), "Login");
        }

        if (user != null && !TextUtils.isEmpty(user.getCityId())) {
            ApplicationController.getInstance().trackEvent("Login Page", " CityId : " + user.getCityId(), "Login");
        }

        if (user != null && !TextUtils.isEmpty(user.getCityName())) {
            ApplicationController.getInstance().trackEvent("Login Page", " CityName : " + user.getCityName(), "Login");
        }

        if (user != null && !TextUtils.isEmpty(user.getLoginSource())) {
            ApplicationController.getInstance().trackEvent("Login Page", " Login Type : " + user.getLoginSource(), "Login");
        }

        // A new dialog replaces the field on every call; the earlier instance is no longer
        // reachable through dismissProgress.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Signing in...");
        // Showing a dialog for an activity that is finishing can fail because its window is going
        // away, so the dialog is shown only while the activity is alive.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        JSONObject reqJson = new JSONObject();
        JSONObject requestData;
        try {
            reqJson.put("method", "addUser");
            requestData = new JSONObject();
            requestData.put("name", user.getProfileName());
            requestData.put("email", user.getProfileEmail());
            // A missing mobile, as in social logins, is sent as an empty string. JSONObject.put
            // with a null value removes the key, so a null city id is left out of the request
            // instead of sent.
            requestData.put("mobile", user.getMobileNumber() != null ? user.getMobileNumber() : "");
            requestData.put("city", user.getCityId());
            requestData.put("source", user.getLoginSource());
            reqJson.put("data", requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequests.requestNewCustomer("ameo", "addUser", reqJson, new Callback<NewCustomerAddModel>() {
            @Override
            public void success(NewCustomerAddModel newCustomerAddModel, Response response) {
                onUserAdded(newCustomerAddModel, response);
            }

            public void onUserAdded(NewCustomerAddModel newCustomerAddModel, final Response response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    dismissProgress();
                }

                // Registration counts as accepted only when the status is "T" (in any case) and a
                // non-empty user id comes back. Only then is the user marked logged in as type
                // "user", saved again and routed. Every other outcome shows a message and clears
                // the session through signOutUser.
                if ("T".equalsIgnoreCase(newCustomerAddModel.getStatus())) {
                    user.setUserType("user");
                    if (newCustomerAddModel.getUserId() != null && !newCustomerAddModel.getUserId().isEmpty()) {
                        user.setUserLoggedIn(true);
                        user.setUserId(newCustomerAddModel.getUserId());
                        user.setDeviceName(getDeviceName());
                        SessionStorage.saveLoginData(LoginActivity.this, user);
                        routeAfterLogin();
                    } else {
                        Toast.makeText(LoginActivity.this, "Sorry! We could not log you in. Please try again", Toast.LENGTH_SHORT).show();
                        signOutUser();
                    }
                } else {
                    // Uses the application context so the server's message can still show if this
                    // activity is already finishing.
                    Toast.makeText(ApplicationController.getInstance(), newCustomerAddModel.getMessage(), Toast.LENGTH_SHORT).show();
                    signOutUser();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                NetworkUtils.showErrorToast(error);
            }
        });
    }

    /**
     * Clears the stored session according to its login source. A Facebook session also logs out of
     * the Facebook SDK, any other source except Google just clears storage, and a Google session
     * or a missing session is left untouched.
     */
    public void signOutUser() {
        final UserProfileModel signInUser = SessionStorage.getLoginData(this);
        if (signInUser != null && !"Google".equalsIgnoreCase(signInUser.getLoginSource())) {
            if ("Facebook".equalsIgnoreCase(signInUser.getLoginSource())) {
                logOutFacebook();
            } else if ("DirectSource".equalsIgnoreCase(signInUser.getLoginSource())) {
                SessionStorage.clearLoginData(getApplicationContext());
            } else {
                SessionStorage.clearLoginData(getApplicationContext());
            }
        }
    }

    private void logOutFacebook() {
        LoginManager.getInstance().logOut();
        SessionStorage.clearLoginData(this);
    }

    /**
     * Builds a display name from the build's manufacturer and model. Example: manufacturer "acme"
     * with model "acme x1" gives "Acme x1"; manufacturer "acme" with model "Z2" gives "Acme Z2".
     * startsWith is case sensitive, so "Acme" with model "acme x1" gives "Acme acme x1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns "" for null or empty input and otherwise uppercases only the first character,
     * leaving the rest unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Decides where a freshly registered user goes. Without cached data, agents and non-direct
     * users sync first; direct signups go straight to openNextScreen, which sends them to OTP
     * verification. Example: a direct signup with status "T" and no cache reaches openNextScreen
     * with loginType OTP and opens VerifyOTPActivity.
     */
    private void routeAfterLogin() {

        UserProfileModel user = SessionStorage.getLoginData(this);
        if (user != null && user.isUserLoggedIn()) {
            AmeoSyncAdapter syncAdapter = new AmeoSyncAdapter(getApplicationContext(), true);
            if (!syncAdapter.hasCachedData()) {
                if (user.getUserType().equalsIgnoreCase("agent") || (user.getUserType().equalsIgnoreCase("user") && !user.getLoginSource().equals("DirectSource"))) {
                    syncDatabase();
                } else {
                    openNextScreen();
                }
            } else {
                openNextScreen();
            }
        }
    }

    /**
     * Google and Facebook users, OTP-verified users and users whose type is not "user" go to
     * LandingActivity. An unverified "user" goes to VerifyOTPActivity only when loginType is OTP;
     * otherwise no intent is built and the screen stays put. Finishing after the start removes
     * this screen from the back stack.
     */
    public void openNextScreen() {
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgress();
        }
        UserProfileModel user = SessionStorage.getLoginData(getApplicationContext());
        Intent intent = null;
        if (user != null) {
            if ("Google".equalsIgnoreCase(user.getLoginSource()) || "Facebook".equalsIgnoreCase(user.getLoginSource())) {
                intent = new Intent(this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                if (user.isOtpVerified()) {
                    intent = new Intent(this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    if (user.getUserType() != null && !"user".equalsIgnoreCase(user.getUserType())) {
                        intent = new Intent(this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        if (loginType == LoginType.OTP) {
                            intent = new Intent(this, VerifyOTPActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("CUSTOMER_MOBILE", customerMobile);
                        }
                    }
                }
            }
        }
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each social button records its flow in loginType before the network check, so the value
     * changes even when the connection dialog is shown instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.facebook_layout:
                Logger.logInfo("facebook login", "fb clicked");
                loginType = LoginType.FACEBOOK;
                if (NetworkUtils.isNetworkConnected(this)) {
                    loginWithFacebook();
                } else {
                    DialogUtils.showConnectionSettingsDialog(this);
                }
                break;
            case R.id.google_layout:
                Logger.logInfo("gmail login", "gmail clicked");
                loginType = LoginType.GOOGLE;
                if (NetworkUtils.isNetworkConnected(this)) {
                    loginWithGoogle();
                } else {
                    DialogUtils.showConnectionSettingsDialog(this);
                }
                break;
            case R.id.signup_button_layout:
                Logger.logInfo("signup login", "signup clicked");
                showSignupForm();
                break;
            // The mobile number and OTP flow are recorded before validating, because a successful
            // validation leads through registerUser to openNextScreen, which reads both. Old
            // errors are cleared first so only the current failures are shown.
            case R.id.continue_btn:
                LoginType loginTypeIntial = loginType;
                loginType = LoginType.OTP;
                customerMobile = mobileInput.getText().toString().trim();
                clearFieldErrors();
                formValidator.validate();
                break;
            // Tapping the city field loads cities the same way focusing it does, which covers taps
            // when the field already has focus.
            case R.id.actvCity:
                ensureCitiesLoaded();
                break;
        }
    }

    /**
     * Runs the asset sync off the main thread behind a non-cancelable dialog. onPreExecute shows
     * the dialog on the UI thread; onPostExecute dismisses it and checks the cache again, opening
     * the next screen only when the sync left cached data.
     */
    public void syncDatabase() {

        firstLaunchTask = new AsyncTask<Void, Void, Void>() {
            AmeoSyncAdapter syncAdapter;

            @Override
            protected Void doInBackground(Void... params) {
                syncAdapter = new AmeoSyncAdapter(getApplicationContext(), true);
                syncAdapter.syncFromAssets();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!syncAdapter.hasCachedData()) {
                    Toast.makeText(LoginActivity.this, "Failed to Sync database, Kindly check your connectivity.", Toast.LENGTH_LONG).show();
                } else {
                    openNextScreen();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(LoginActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                progressDialog.setTitle("Please wait");
                progressDialog.setMessage("App is preparing for first launch...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        };
        firstLaunchTask.execute();
    }

    /**
     * Shows a cancelable dialog and posts a getCity request with the stored user's id. Here the
     * status must be exactly "T", unlike the case-insensitive check in registerUser. A good reply
     * is stored in both cityResponse and SyncDataCache, and populateCityList reads it back from
     * the cache.
     */
    public void fetchCities() {
        final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setIndeterminate(true);
        dialog.setMessage("Fetching cities ...");
        dialog.show();
        Logger.logError("LoginActivity", "dealer City request");
        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("method", "getCity");
            JSONObject requestData = new JSONObject();
            requestData.put("user_id", SessionStorage.getLoginData(this).getUserId());
            reqJson.put("data", requestData);
            ApiRequests.requestCity("ameo", "getCity", reqJson, new Callback<CityApiModel>() {
                @Override
                public void success(CityApiModel cityApiModel, Response response) {
                    handleCityResponse(cityApiModel, response);
                }

                public void handleCityResponse(CityApiModel cityApiModel, final Response response) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                    Logger.logError("LoginActivity", "citylist: " + cityApiModel);
                    if ("T".equals(cityApiModel.getStatus())) {
                        cityResponse = cityApiModel;
                        SyncDataCache.setCityList(cityResponse);
                        populateCityList();
                    } else {
                        Toast.makeText(getApplicationContext(), cityApiModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                    NetworkUtils.showErrorToast(error);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful Google result becomes a user with source "Google" and an empty social id and is
     * registered. A failed result goes to signOutUser, which leaves Google sessions untouched.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("SocialLoginFragment", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, register the user.
            GoogleSignInAccount acct = result.getSignInAccount();
            Logger.logError("Velora", "account details: " + acct.getId() + ", " + acct.getDisplayName() + ", " + acct.getEmail() + ", " + acct.getIdToken());
            final UserProfileModel newCustomer = new UserProfileModel();
            newCustomer.setDeviceName(getDeviceName());
            newCustomer.setLoginSource("Google");
            newCustomer.setProfileEmail(acct.getEmail());
            newCustomer.setSocialId("");
            newCustomer.setProfileName(acct.getDisplayName());

            try {
                registerUser(newCustomer);
            } catch (Exception e) {
                Logger.logError("Velora", "exception e " + e.getMessage());
                Crashlytics.logException(e);
            }
        } else {
            // Sign-in failed
            signOutUser();
        }
    }

    /**
     * Creates a callback manager and starts the access-token and profile trackers, then opens the
     * Facebook login asking for public profile and email. Registering the callback after the
     * launch still works, because the result arrives later through onActivityResult, which
     * forwards it to callbackManager.
     */
    private void loginWithFacebook() {
        callbackManager = CallbackManager.Factory.create();
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };
        accessTokenTracker.startTracking();
        profileTracker.startTracking();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }

    /**
     * The sign-in options and API client are built only once and reused. enableAutoManage ties the
     * client to this activity's lifecycle and sends connection failures to onConnectionFailed. The
     * sign-in screen is started with the 9001 request code that onActivityResult checks.
     */
    private void loginWithGoogle() {
        if (googleSignInOptions == null) {
            googleSignInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .build();
        }

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Connecting the Google client here leads to onConnected and its silent sign-in. Every result
     * is also passed to the Facebook callback manager when one exists, and the 9001 result is
     * turned into a Google sign-in result directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (googleApiClient != null) {
            googleApiClient.connect();
        }

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Both trackers are created together in loginWithFacebook, so checking both before stopping
     * covers the case where Facebook login was never started.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != accessTokenTracker && null != profileTracker) {
            accessTokenTracker.stopTracking();
            profileTracker.stopTracking();
        }
    }

    /**
     * Fetches the city list only while none is loaded, or shows the connection settings dialog
     * when offline. Any exception is only logged, so a focus or tap never crashes the screen.
     */
    private void ensureCitiesLoaded() {
        try {
            if (cityResponse == null) {
                if (NetworkUtils.isNetworkConnected(this)) {
                    fetchCities();
                } else {
                    DialogUtils.showConnectionSettingsDialog(this);
                }
            }
            if (cityInput.getText().toString().length() == 0) {

            }
        } catch (Exception e) {
            Logger.logError("SignupFragment", "exception: " + e.getMessage());
        }
    }

    /**
     * Removes earlier errors and focus from the three text inputs so that the next validation pass
     * can set focus on the first field that fails.
     */
    private void clearFieldErrors() {
        nameInput.setError(null);
        nameInput.clearFocus();
        mobileInput.setError(null);
        mobileInput.clearFocus();
        emailInput.setError(null);
        emailInput.clearFocus();
    }

    /**
     * Builds the dropdown from the cached city response: names in list order, white text on a
     * black dropdown. A missing response or an empty list shows a toast and leaves the field
     * without suggestions.
     */
    public void populateCityList() {
        cityResponse = SyncDataCache.getCityList();
        if (cityResponse == null) {
            Toast.makeText(this, "Unable to fetch city at the moment.", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<CityListModel> cityList = cityResponse.getCities();
            if (cityList.size() > 0) {
                List<String> listItemList = new ArrayList<>();
                for (int i = 0; i < cityList.size(); i++) {
                    listItemList.add(cityList.get(i).getCityName());
                }
                if (listItemList != null && listItemList.size() > 0) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>
                            (this, android.R.layout.simple_list_item_1, listItemList) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView textView = (TextView) view;
                            textView.setTextColor(Color.WHITE);
                            return view;
                        }
                    };
                    cityInput.setAdapter(adapter);
                }
                cityInput.setDropDownBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
                cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The name is taken from the adapter rather than by indexing cityList,
                        // because after filtering the position refers to the filtered suggestions,
                        // not the full list.
                        String city = (String) parent.getAdapter().getItem(position);
                        selectedCity = findCityByName(city);
                        // The keyboard is hidden after a pick so the chosen city and the Continue
                        // button stay visible.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(cityInput.getWindowToken(), 0);
                    }
                });
            } else {
                Toast.makeText(this, "Unable to fetch city at the moment.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A linear search for the first city whose name equals the text exactly, case included,
     * returning null when none matches. Example: "springfield" does not match "Springfield". It
     * needs cityResponse to be loaded.
     */
    private CityListModel findCityByName(String cityName) {
        CityListModel city = null;
        ArrayList<CityListModel> cityList = cityResponse.getCities();
        for (CityListModel temp : cityList) {
            if (cityName.equals(temp.getCityName())) {
                city = temp;
                break;
            }
        }
        return city;
    }

    /**
     * Hides the signup form and shows the social buttons, and keeps signupVisible in step for
     * onBackPressed.
     */
    private void showSocialLogin() {
        signupLayout.setVisibility(View.GONE);
        socialSigninLayout.setVisibility(View.VISIBLE);
        signupVisible = false;
    }

    /**
     * Shows the signup form in place of the social buttons; back then returns here instead of
     * leaving the activity.
     */
    private void showSignupForm() {
        signupLayout.setVisibility(View.VISIBLE);
        socialSigninLayout.setVisibility(View.GONE);
        signupVisible = true;
    }

    /**
     * While the signup form is open, back returns to the social panel and empties the form;
     * otherwise the default back handling applies.
     */
    @Override
    public void onBackPressed() {
        Logger.logInfo("back pressed", "onBackPressed() loginactivity");
        if (signupVisible) {
            showSocialLogin();
            clearSignupFields();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Empties the four form inputs. selectedCity is kept, but onValidationSucceeded still requires
     * the typed text to match it.
     */
    private void clearSignupFields() {
        nameInput.setText("");
        emailInput.setText("");
        mobileInput.setText("");
        cityInput.setText("");
    }
}
