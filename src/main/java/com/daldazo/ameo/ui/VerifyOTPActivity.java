/*
 * Lets a user confirm a 4-digit OTP sent to their mobile, either for their own account or for a
 * booking lead, and request a fresh code. The submit button runs FormValidator over the annotated
 * mobile and OTP fields. On success, onValidationSucceeded disables submit, shows the shared
 * progress dialog and posts a JSON request whose method and id depend on the isFromKeepMePosted
 * extra. The resend button follows the same split, using getOTP or getBookingOTP. A verified
 * account OTP is saved to SessionStorage and leads to LandingActivity, with a one-time asset sync
 * first when no cached data exists; a verified booking OTP leads to ThankYouActivity.
 */
package com.daldazo.ameo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.daldazo.ameo.R;
import com.daldazo.ameo.validation.DigitsRule;
import com.daldazo.ameo.validation.LengthRule;
import com.daldazo.ameo.validation.MobileLengthRule;
import com.daldazo.ameo.validation.RequiredRule;
import com.daldazo.ameo.validation.core.FormValidator;
import com.daldazo.ameo.validation.core.ValidationError;
import com.daldazo.ameo.model.EmptyApiModel;
import com.daldazo.ameo.model.OtpResponse;
import com.daldazo.ameo.model.UserProfileModel;
import com.daldazo.ameo.retrofit.ApiRequests;
import com.daldazo.ameo.syncadapter.AmeoSyncAdapter;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.daldazo.ameo.util.Logger;
import com.daldazo.ameo.util.NetworkUtils;
import com.daldazo.ameo.util.SessionStorage;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This class represents verify activity to verify otp
 */
public class VerifyOTPActivity extends AppCompatActivity implements View.OnClickListener, FormValidator.ValidationListener {

    /**
     * The order values put these mobile rules first: required (1), then digits only (2), then
     * exactly 10 characters (3). The OTP rules follow at 4 and 5, so a bad mobile number is
     * reported before a bad OTP.
     */
    @DigitsRule(order = 2,digits="0123456789",messageResId = R.string.error_customer_mobile_invalid)
    @MobileLengthRule(order = 3,minLength = 10,maxLength = 10,messageResId = R.string.error_customer_mobile_invalid)
    @RequiredRule(order = 1,messageResId = R.string.error_customer_mobile_required)
    private MaterialEditText mobileField;

    /**
     * The OTP must be present and exactly 4 characters long, the same length at which the
     * TextWatcher below treats entry as complete.
     */
    @RequiredRule(order = 4,messageResId = R.string.enter_otp_here)
    @LengthRule(order = 5,length = 4,messageResId = R.string.enter_valid_otp)
    private EditText otpInput ;

    /**
     * Number passed in the CUSTOMER_MOBILE extra. It is used only to prefill mobileField, and both
     * resend paths read the number back from that field.
     */
    private String customerMobile ;

    private FormValidator validator;

    private Button submitButton ;

    private Button resendButton;

    /**
     * Created lazily and reused by verify and resend. startDatabaseSync replaces it with a new
     * instance, and onDestroy dismisses whichever one is current.
     */
    private ProgressDialog progressDialog ;
    private LinearLayout otpContainer;
    /**
     * Set by the OTP TextWatcher when exactly 4 characters are present and cleared for any other
     * length.
     */
    private boolean otpComplete = false;
    /**
     * Loaded once in onCreate. The account verify path marks it verified and writes it back to
     * SessionStorage.
     */
    UserProfileModel userSession;
    private AsyncTask<Void, Void, Void> syncTask;
    /**
     * When true, verify and resend target the booking lead (lead_id) instead of the logged-in
     * user's id.
     */
    private  boolean fromKeepMePosted;

    /**
     * Replaced by the lead_id extra in onCreate, which gives null when that extra is absent. It is
     * sent as lead_id in both booking requests.
     */
    private String leadId = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        otpContainer = (LinearLayout) findViewById(R.id.otp_ontainer);

        Intent i = getIntent();

        // With no intent the field defaults stand: the account flow, a null mobile and an empty
        // lead id.
        if(i!=null){
            fromKeepMePosted =  i.getBooleanExtra("isFromKeepMePosted" , false);
            customerMobile = i.getStringExtra("CUSTOMER_MOBILE");
            leadId = i.getStringExtra("lead_id");
        }

        otpInput = (EditText)findViewById(R.id.input_otp);
        submitButton = (Button)findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        resendButton =(Button)findViewById(R.id.resend_otp);
        resendButton.setOnClickListener(this);
        mobileField = (MaterialEditText)findViewById(R.id.edit_mob_no);
        // Setting null text leaves the field empty when no mobile was passed, so the required rule
        // fails on submit.
        mobileField.setText(customerMobile);
        validator = new FormValidator(this);
        validator.setValidationListener(this);

        // Never null: a blank profile when nobody is logged in. The non-booking submit and resend
        // paths read its user id.
        userSession = SessionStorage.getLoginData(getApplicationContext());

        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hide the keyboard once the full 4-digit OTP is entered
                if(s.length()==4)
                {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(otpInput.getWindowToken(), 0);
                    otpComplete = true;
                }
                else
                {
                    // Any length other than 4 clears the flag, for example deleting one digit to
                    // leave 3.
                    otpComplete = false;
                }
            }
        });


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Runs only after every rule has passed. Submit stays disabled until a callback or the catch
     * block re-enables it, so extra taps during the request cannot start a second verify. Every
     * non-success branch below re-enables it.
     */
    @Override
    public void onValidationSucceeded()
    {
        submitButton.setEnabled(false);

        // Reuses a dialog left over from an earlier attempt or a resend. The isFinishing check
        // keeps it from being shown on an activity that is closing.
        if(progressDialog==null)
        {
            progressDialog = new ProgressDialog(VerifyOTPActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        progressDialog.setMessage("Verifying OTP...");
        progressDialog.setCancelable(false);
        if(!isFinishing()&&!progressDialog.isShowing()){
            progressDialog.show();
        }

        if(fromKeepMePosted){
            verifyBookingOtp();
        }else {

            // Builds the body {"method":"verifiedOTP","data":{"user_id":...,"otp_code":...}}. The
            // same method name is also passed as the second argument to requestOtpVerified.
            final JSONObject object = new JSONObject();
            try {
                object.put("method", "verifiedOTP");

                JSONObject jsData = new JSONObject();


                jsData.put("user_id", userSession.getUserId());
                jsData.put("otp_code", otpInput.getText().toString());

                object.put("data", jsData);

                ApiRequests.requestOtpVerified("ameo", "verifiedOTP", object, new Callback<OtpResponse>() {
                    @Override
                    public void success(OtpResponse otpResponse, Response response) {

                        handleVerifyResponse(otpResponse, response);
                    }

                    // A status of T, compared case-insensitively, means the code matched. Any
                    // other status keeps the user here, re-enables submit and shows the server's
                    // message.
                    public void handleVerifyResponse(OtpResponse otpResponse, Response response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if ("T".equalsIgnoreCase(otpResponse.getStatus())) {

                            // Saved before navigating, so the stored profile carries the verified
                            // flag once this screen is gone.
                            userSession.setOtpVerified(true);
                            SessionStorage.saveLoginData(getApplicationContext(), userSession);

                            proceedToLanding();

                        } else {
                            submitButton.setEnabled(true);
                            Toast.makeText(getApplicationContext(), otpResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // On a network or HTTP error the dialog is dismissed and submit re-enabled, so
                    // the user can retry with the same or a new code.
                    @Override
                    public void failure(RetrofitError error) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        submitButton.setEnabled(true);
                        NetworkUtils.showErrorToast(error);
                    }
                });
            } catch (Exception e) {
                // Reached if building the JSON or issuing the request throws. The dialog shown
                // above is dismissed here, and submit is re-enabled.
                Logger.logError("AppLog","Exception: "+e.getMessage());
                progressDialog.dismiss();
                submitButton.setEnabled(true);
            }
        }

    }

    /**
     * Booking variant of the verify call, invoked from onValidationSucceeded after the dialog is
     * already shown. It sends verifyOtpBooking with lead_id in place of user_id and leaves the
     * stored user profile untouched.
     */
    private void verifyBookingOtp(){
        final JSONObject object = new JSONObject();
        try {
            object.put("method", "verifyOtpBooking");

            JSONObject jsData = new JSONObject();
            jsData.put("lead_id", leadId);
            jsData.put("otp_code",otpInput.getText().toString());
            object.put("data", jsData);

            ApiRequests.requestOtpVerified("ameo", "verifyOtpBooking", object, new Callback<OtpResponse>() {
                @Override
                public void success(OtpResponse otpResponse, Response response) {

                    handleVerifyResponse(otpResponse, response);
                }

                public void handleVerifyResponse(OtpResponse otpResponse, Response response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if ("T".equalsIgnoreCase(otpResponse.getStatus())) {

                        // Stores the isKeepMePostedSaved flag, then opens ThankYouActivity.
                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                        // ThankYouActivity in the task, and finish drops this screen from the back
                        // stack.
                        SessionStorage.saveBoolean(VerifyOTPActivity.this , "isKeepMePostedSaved" , true);
                        startActivity(new Intent(VerifyOTPActivity.this, ThankYouActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                        finish();

                    } else {
                        submitButton.setEnabled(true);
                        Toast.makeText(getApplicationContext(), otpResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    submitButton.setEnabled(true);
                    NetworkUtils.showErrorToast(error);
                }
            });
        } catch (Exception e) {
            Logger.logError("AppLog","Exception: "+e.getMessage());
            progressDialog.dismiss();
            submitButton.setEnabled(true);
        }

    }

    /**
     * Called for the first rule that fails, in order. Submit is re-enabled here because
     * onValidationSucceeded was never reached to enable it.
     */
    @Override
    public void onViewValidationFailed(View view, ValidationError<?> validationError) {
        // Views that are a MaterialEditText, such as mobileField, get focus and an inline error.
        // Any other view relies on the toast below alone.
        if(view instanceof MaterialEditText) {
            view.requestFocus();
            ((MaterialEditText)view).setError(validationError.getMessage());
        }
        submitButton.setEnabled(true);
        Toast.makeText(getApplicationContext(),validationError.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewValidationSucceeded(View view) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {

            case R.id.submit:
                // Validation runs the chosen rules and reports to the listener, which then calls
                // onValidationSucceeded on success.
                validator.validate();


                if (SessionStorage.getLoginData(getApplicationContext()) != null) {

                }
                break;
            case R.id.resend_otp:

                // Resend follows the same split as verify: booking leads use resendBookingOtp, and
                // everyone else uses the account request below.
                if(fromKeepMePosted){
                    resendBookingOtp();
                }else {


                    try {

                        // Disabled first so a second tap cannot send another OTP request while one
                        // is pending. Each callback and the catch block re-enable it.
                        resendButton.setEnabled(false);
                        // Reads the stored profile again, shadowing the field, so the user id sent
                        // is the one saved at this moment.
                        UserProfileModel userSession = SessionStorage.getLoginData(getApplicationContext());

                        final JSONObject object = new JSONObject();

                        // Builds {"method":"getOTP","data":{"user_id":...,"mobile":...}}. The
                        // mobile is the trimmed field text rather than the original extra, so a
                        // number the user edited is the one used.
                        object.put("method", "getOTP");
                        JSONObject jsData = new JSONObject();
                        jsData.put("user_id", userSession.getUserId());
                        jsData.put("mobile", mobileField.getText().toString().trim());
                        object.put("data", jsData);
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(VerifyOTPActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                        }
                        progressDialog.setMessage("Requesting OTP...");
                        progressDialog.setCancelable(false);
                        if (!isFinishing() && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        ApiRequests.requestOtp("ameo", "getOTP", object, new Callback<EmptyApiModel>() {
                            @Override
                            public void success(EmptyApiModel otpResponse, Response response) {
                                handleResendResponse(otpResponse, response);
                            }

                            // Resend is re-enabled either way. A status of T shows a success
                            // toast, and any other status shows a retry toast.
                            public void handleResendResponse(EmptyApiModel resendResponse, Response response) {

                                resendButton.setEnabled(true);
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                if ("T".equalsIgnoreCase(resendResponse.getStatus())) {
                                    Toast.makeText(VerifyOTPActivity.this, "OTP has been sent to your mobile and email.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(VerifyOTPActivity.this, "There was some problem in sending OTP. Please retry.", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {

                                resendButton.setEnabled(true);
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                NetworkUtils.showErrorToast(error);

                            }
                        });
                    } catch (Exception e) {
                        // Exceptions here are reported through Crashlytics, whereas the verify
                        // paths log them with Logger.
                        Crashlytics.logException(e);
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        resendButton.setEnabled(true);
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * Same flow as the account resend, but it sends getBookingOTP with lead_id in place of
     * user_id.
     */
    private void resendBookingOtp(){

        try {

            resendButton.setEnabled(false);

            final JSONObject object = new JSONObject();

            object.put("method", "getBookingOTP");
            JSONObject jsData = new JSONObject();
            jsData.put("lead_id", leadId);
            jsData.put("mobile", mobileField.getText().toString().trim());
            object.put("data",jsData);
            if(progressDialog==null) {
                progressDialog = new ProgressDialog(VerifyOTPActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            }
            progressDialog.setMessage("Requesting OTP...");
            progressDialog.setCancelable(false);
            if(!isFinishing()&&!progressDialog.isShowing()){
                progressDialog.show();
            }
            ApiRequests.requestOtp("ameo", "getBookingOTP", object, new Callback<EmptyApiModel>() {
                @Override
                public void success(EmptyApiModel otpResponse, Response response) {
                    handleResendResponse(otpResponse, response);
                }

                public void handleResendResponse(EmptyApiModel resendResponse, Response response){

                    resendButton.setEnabled(true);
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    if("T".equalsIgnoreCase(resendResponse.getStatus())){
                        Toast.makeText(VerifyOTPActivity.this,"OTP has been sent to your mobile and email.",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(VerifyOTPActivity.this,"There was some problem in sending OTP. Please retry.",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    resendButton.setEnabled(true);
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    NetworkUtils.showErrorToast(error);

                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
            if (progressDialog != null)
                progressDialog.dismiss();
            resendButton.setEnabled(true);
        }
    }

    /**
     * If AmeoSyncAdapter has no cached data yet, the asset sync must finish before LandingActivity
     * can open. Otherwise LandingActivity opens at once and this activity finishes.
     */
    private void proceedToLanding() {

        AmeoSyncAdapter syncAdapter = new AmeoSyncAdapter(getApplicationContext(), true);
        if (!syncAdapter.hasCachedData()) {
            startDatabaseSync();
        } else {
            startActivity(new Intent(VerifyOTPActivity.this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    /**
     * Runs syncFromAssets on a background thread behind a non-cancelable dialog, then checks
     * hasCachedData again on the main thread. If data is now present, LandingActivity opens; if
     * there is still none, a long toast is shown and the user stays on this screen.
     */
    public void startDatabaseSync() {
        syncTask = new AsyncTask<Void, Void, Void>() {
            AmeoSyncAdapter syncAdapter;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new dialog replaces the shared reference, so onPostExecute and onDestroy
                // dismiss this one.
                progressDialog = new ProgressDialog(VerifyOTPActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                progressDialog.setTitle("Please wait");
                progressDialog.setMessage("App is preparing for first launch...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The adapter is built off the main thread and kept in a field, so onPostExecute
                // can query the same instance.
                syncAdapter = new AmeoSyncAdapter(getApplicationContext(), true);
                syncAdapter.syncFromAssets();

                return null;
            }

            @Override
            protected void onPostExecute(Void voids) {
                super.onPostExecute(voids);
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!syncAdapter.hasCachedData()) {
                    Toast.makeText(VerifyOTPActivity.this, "Failed to Sync database, Kindly check your connectivity.", Toast.LENGTH_LONG).show();
                } else {
                    // Database is ready, continue to the landing screen
                    Intent intent = new Intent(VerifyOTPActivity.this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        };
        syncTask.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here stops a still-visible dialog from outliving its window, for example when
        // the activity is destroyed while a request is pending.
        if(progressDialog!=null)
            progressDialog.dismiss();

    }


}
