/*
 * Drives the app's entry screen: a timed splash animation, then panels to sign up, log in, recover
 * a password by email, or sign in through the Facebook SDK, shown by zooming one of five
 * ScrollViews in and the others out. onCreate wires the views and starts an endlessly sliding
 * wallpaper. It then either sends an already logged-in session straight to MainActivity or starts
 * a timer whose ticks fill a progress wheel and finally reveal the sign-up panel. Each form action
 * posts parameters with Volley through the application's request queue and branches on a "success"
 * code in the JSON reply. The Facebook path reads profile fields with a Graph request, registers
 * them through UserRegisterTask and then logs in through queryDataLogin, the same method the email
 * form uses. A successful login stores the user through SQLiteHandler, marks the SessionManager
 * logged in and opens MainActivity.
 */
package com.sollario.zonemingle.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Controller.ShowToast;
import com.sollario.zonemingle.Helpers.SQLiteHandler;
import com.sollario.zonemingle.Helpers.SessionManager;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.ProgressWheel;
import com.sollario.zonemingle.views.ViewUtils;
import com.sollario.zonemingle.views.myProgressDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity implements Animation.AnimationListener, View.OnClickListener {
    /**
     * Log tag for this activity, the simple class name, so every Log call here is grouped under
     * "SplashScreen".
     */
    private static final String TAG = SplashScreen.class.getSimpleName();
    private static final String TAG_SUCCESS = "FB LOGIN SUCCESS -> ";
    private static final String TAG_CANCEL = "FB LOGIN CANCELED -> ";
    private static final String TAG_ERROR = "FB LOGIN ERROR -> ";
    private static final int REQUEST_READ_CONTACTS = 0;
    EditText EDTfname, EDTlname, EDTemailRecover, EDTemail, Gender, EDTpassword, EDTemailLogin, EDTpasswordLogin;
    Button Login, Register, btnLinkToRegisterScreenLogin, btnLinkToLoginScreenfmRecover, btnLinkToLoginScreenReg,
            btnRegisterFB, btnRecover, ShowLogin, ShowRegister, btnLinkToREcoveryLogin;
    ScrollView SvsplashScreen, Svregistration, Svlogin, Svrecover, SvSignup;
    /**
     * Number of timer ticks so far. onTimerTick adds one per tick and uses it both as the progress
     * wheel value and to trigger the logo zoom at 320 and the sign-up panel at 450.
     */
    int progress = 0;
    /**
     * Last gender picked in the selectgender dialog. register reads the gender EditText rather
     * than this field.
     */
    private String gender = "";
    private ProgressWheel ProgressWheelbar;
    /**
     * Null whenever no timer is running. start only creates and schedules a new Timer while this
     * is null, and stop sets it back to null.
     */
    private Timer timer;
    /**
     * A single task instance shared by the timer. Timer threads run it, so it only forwards to
     * onTimerTick, which hands its view animations to the UI thread itself.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            onTimerTick();
        }
    };
    ImageView imageLogo;
    /**
     * Firebase messaging token read once in onCreate. It may be null, which is why the request
     * builders pass it through Objects.toString with an empty default.
     */
    private String fcm;
    private SQLiteHandler db;
    private SessionManager session;
    /**
     * One progress dialog field shared by every request in this activity. Each request assigns a
     * new dialog before it is queued, and every callback hides whatever dialog the field holds at
     * that moment.
     */
    private myProgressDialog pDialog;
    private LoginButton fb_login_button;
    /**
     * Receives the Facebook login result from onActivityResult and hands it to the callback that
     * getDetails registers.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // The token may not be ready this early and can come back null. register fetches it again
        // when the form is submitted.
        fcm = FirebaseInstanceId.getInstance().getToken();
        callbackManager = CallbackManager.Factory.create();
        // The views must be looked up first, because initButtonClicks and startWallpaperAnimation
        // both use the fields and views it fills; calling them earlier would throw a
        // NullPointerException.
        LoadLayoutsViewsNids();
        initButtonClicks();
        startWallpaperAnimation();


        session = new SessionManager(getApplicationContext());
        db = new SQLiteHandler(getApplicationContext());
        // A stored login skips the splash entirely. finish removes this activity so Back from
        // MainActivity does not return here. Only the logged-out branch starts the timer.
        if (session.isLoggedIn()) {
            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(intent);
            finish();

        } else {
            LoginManager.getInstance().logOut();//log out the user so as to clear cached facebook user details
            start();
        }


    }

    /**
     * all the code below handles facebook signin
     **/
    private void getDetails() {

        System.out.println("getting details called");
        // Runs each time the Facebook button is clicked and registers the result callback on
        // callbackManager. On success the access token goes to the fblogin task; cancel and error
        // are only logged, and the panel stays as it is.
        fb_login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println("on Success");
                new fblogin().execute(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG_CANCEL, "On cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG_ERROR, error.toString());
            }
        });
    }

    /**
     * Fetches the signed-in user's Facebook profile off the UI thread and hands it to
     * UserRegisterTask. onPreExecute shows a loading dialog that both the Graph callback and
     * onPostExecute hide.
     */
    private class fblogin extends AsyncTask<AccessToken, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new myProgressDialog(SplashScreen.this, getString(R.string.loading_data));
            pDialog.show();
        }

        @Override
        protected String doInBackground(AccessToken... params) {
            // The callback below runs on this background thread, because executeAndWait blocks
            // here until the response arrives. This is why the call to UserRegisterTask, which
            // builds dialogs, is posted to the UI thread.
            GraphRequest request = GraphRequest.newMeRequest(params[0], new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    System.out.println("on Completed");
                    String emailid = null;
                    String firstname = null;
                    String lastname = null;
                    String gender = null;
                    String facebook_id = null;
                    // Each local starts as null, so any field not reached before a JSONException
                    // keeps that value. For example, when the "email" key is missing,
                    // getString("email") throws, gender and last_name are never read, and only
                    // firstname and facebook_id are set.
                    try {
                        pDialog.hide();
                        // A missing or empty first_name is treated as a failed profile read. The
                        // user is logged out of Facebook and told to register with email, and a
                        // failed sign-up event is recorded.
                        if (!(object.isNull("first_name")) && !(object.getString("first_name").equals(""))) {

                            firstname = object.getString("first_name");
                            facebook_id = object.getString("id");
                            emailid = object.getString("email");

                            gender = object.getString("gender");
                            lastname = object.getString("last_name");

                        } else {
                            //am not treating lack of input with care yet
                            facebookError("Could not get your details, Please register with email");
                            Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Facebook information gathering").putSuccess(false).putCustomAttribute("Error message", "cannot get user information from facebook"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (emailid == null || emailid.equals("")) {
                            emailid = facebook_id + "@facebook.com";
                        }

                        System.out.println("FACEBOOK Result " + emailid + " " + firstname + " " + gender + " " + lastname);
                        final String finalEmailid = emailid;
                        final String finalFirstname = firstname;
                        final String finalLastname = lastname;
                        final String finalGender = gender;
                        // Registration is sent with a fixed literal password and the date string
                        // "0000-00-00" as the birth date. The fcm field is read when the Runnable
                        // runs.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UserRegisterTask(finalEmailid, "FACEBOOK_DEFAULT_PASSWORD", finalFirstname, finalLastname, fcm, finalGender, "0000-00-00");
                            }
                        });

                    }
                }
            });
            // Asks the Graph API only for these five fields, which are the keys the callback
            // reads.
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,first_name,last_name,email,gender");
            request.setParameters(parameters);
            // Blocks until the Graph callback above has finished, so by the time onPostExecute
            // runs, the registration request has already been posted to the UI thread.
            request.executeAndWait();
            return null;
        }

        /**
         * The result is always null, because doInBackground returns null. This only hides the
         * dialog that pDialog refers to at that moment.
         */
        @Override
        protected void onPostExecute(String result) {
            pDialog.hide();
        }
    }

    private void addPassword(final String finalEmailid, final String finalFirstname, final String finalLastname, final String fcm, final String finalGender, final String dob) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);//create an alertDialog
        View dialogView = LayoutInflater

                .from(this)

                .inflate(R.layout.text_codechange, null);//bring in the dialog view

        final EditText input = (EditText) dialogView.findViewById(R.id.textoldpassword);//find views in the layout
        input.setHint("Create Password");//set new input hint

        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setTitle("Choose password");
        builder.setIcon(R.drawable.ic_lock_black_30dp);
        builder.setMessage("Create password to enable you log into your account without facebook, when next you want to login.");
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String password = input.getText().toString();//get the text in the input edit texts
                        if (!TextUtils.isEmpty(password)) {

                            UserRegisterTask(finalEmailid, password, finalFirstname, finalLastname, fcm, finalGender, dob);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            addPassword(finalEmailid, finalFirstname, finalLastname, fcm, finalGender, dob);
                            new ShowToast(SplashScreen.this).show("Password cannot be empty");
                        }
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        LoginManager.getInstance().logOut();
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Passes activity results on to the facebook callback manager.
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login flow returns its result through this activity. Without forwarding it
        // to callbackManager, the callback registered in getDetails would never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This method registers user into the databases with volley
     *
     * @param email
     * @param password
     * @param firstname
     * @param lastname
     * @param fcm
     * @param gender
     * @param dob
     */
    public void UserRegisterTask(final String email, final String password, final String firstname, final String lastname, final String fcm, final String gender, final String dob) {
        final String mEmail = email;
        final String mPassword = password;
        final String mFirstname = firstname;
        final String mLastname = lastname;
        final String fcmCode = fcm;
        final String mGender = gender;

        Log.e(TAG, "Registering user with: " + " first name " + mFirstname + " last name " + mLastname + " gender " + mGender + " email " + mEmail + " fcmid " + fcmCode);

        // The tag is shared with queryDataRegister. It names the request in the application's
        // queue so it can be cancelled by tag.
        String tag_string_req = "req_register";

        pDialog = new myProgressDialog(SplashScreen.this, false, getString(R.string.registering_user), getString(R.string.info_being_registered));
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Register Response: " + response);
                pDialog.hide();
                try {
                    JSONObject jObj = new JSONObject(response);
                    final String success = jObj.getString("success");

                    // Maps the server's string code to a local case: "1" gives 0 (new account),
                    // "2" gives 1 (already registered), and anything else, such as "0", stays -1
                    // and falls to the default branch.
                    int resultCode = -1;
                    switch (success) {
                        case "1":
                            resultCode = 0;
                            break;
                        case "2":
                            resultCode = 1;
                            break;
                    }
                    // Both success cases continue straight into queryDataLogin, so a Facebook
                    // sign-in becomes an ordinary email and password login once the server knows
                    // the account.
                    switch (resultCode) {
                        case 0:
                            //registered successfully, log them in
                            Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Facebook Registration").putSuccess(true));
                            queryDataLogin(mEmail, mPassword);
                            break;
                        case 1:
                            //IF USER IS ALREADY REGISTERED, LOG THEM IN
                            Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Facebook Registration").putSuccess(true));
                            // For an account that already exists, the login uses the password the
                            // server returns in this reply instead of the one just sent. This
                            // reply must contain a "password" key, or a JSONException sends
                            // control to the catch.
                            String password = jObj.getString("password");
                            queryDataLogin(mEmail, password);
                            break;
                        default:
                            // Any other code must carry a "message" key. The message is shown to
                            // the user, and the Facebook session is cleared so the next attempt
                            // starts a fresh Facebook login.
                            String errorMsg = jObj.getString("message");
                            Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Facebook Registration").putSuccess(false).putCustomAttribute("Error message", errorMsg));
                            new ShowToast(SplashScreen.this).show(errorMsg);
                            LoginManager.getInstance().logOut();//log out the user so as to clear cached facebook user details
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new ShowToast(SplashScreen.this).show(getString(R.string.oops_not_right));
                    pDialog.hide();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.getMessage() != null) {
                    Log.e(TAG, "FB Registration Error: " + error.getMessage());
                } else {
                    Log.e(TAG, "Something went wrong. Could not find fault");
                }
                new ShowToast(SplashScreen.this).show(getString(R.string.check_network_data));
                pDialog.hide();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                Map<String, String> params = new HashMap<>();
                // Profile fields may be null after a partial Facebook read, so the name, gender
                // and token fields are posted as empty strings in that case. Email, dob and
                // password are passed as given.
                params.put("firstname", Objects.toString(mFirstname, ""));
                params.put("lastname", Objects.toString(mLastname, ""));
                params.put("email", mEmail);
                params.put("logintype", "facebook");
                params.put("dob", dob);
                params.put("gender", Objects.toString(mGender, ""));
                params.put("password", mPassword);
                params.put("fcmID", Objects.toString(fcmCode, ""));

                return params;
            }

        };
        // The request is only queued here. Every outcome arrives later through one of the two
        // listeners above.
        AppBase.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * all the code below handles the Splash Screen wot goes round n round
     **/
    public void start() {
        // Called only from onCreate when no session exists. The null check keeps a second call
        // from scheduling the task on another Timer.
        ProgressWheelbar.startSpinning();
        if (timer == null) {
            timer = new Timer();
            // A tick runs every 8 ms with no initial delay. The logo zoom at tick 320 comes after
            // about 2560 ms, and the sign-up panel at tick 450 after about 3600 ms.
            timer.scheduleAtFixedRate(timerTask, 0, 8);
        }
    }

    /**
     * Cancels the timer, which ends its thread, and clears the field so that start's null check
     * sees no running timer.
     */
    public void stop() {
        timer.cancel();
        timer = null;
    }

    /**
     * Runs on the Timer thread. The progress wheel is updated here directly, while both view
     * animations are posted to the UI thread with runOnUiThread.
     */
    public void onTimerTick() {
        progress = progress + 1;
        ProgressWheelbar.setProgress(progress);
        // An exact equality test, because progress rises by exactly one per tick and passes 320
        // only once.
        if (progress == 320) {
            runOnUiThread(new Runnable() {
                public void run() {

                    //calls the zoom in animation method in ViewUtils.class
                    ViewUtils.zoomInView(imageLogo);
                }
            });

        }
        // The last step of the splash. The sign-up panel is shown, then stop ends the timer, so
        // progress never goes past 450.
        if (progress == 450) {
            runOnUiThread(new Runnable() {
                public void run() {
                    showSignUp();
                }
            });

            stop();
        }

    }

    /**
     * Looks up every form field, panel and button from activity_splash_screen. The Facebook button
     * gets its own listener here instead of the shared onClick dispatcher.
     */
    private void LoadLayoutsViewsNids() {
        EDTfname = (EditText) findViewById(R.id.fname);
        EDTlname = (EditText) findViewById(R.id.lname);
        EDTemailRecover = (EditText) findViewById(R.id.emailRecover);
        EDTemail = (EditText) findViewById(R.id.email);
        Gender = (EditText) findViewById(R.id.etgender);
        EDTpassword = (EditText) findViewById(R.id.password);
        EDTemailLogin = (EditText) findViewById(R.id.emailLogin);
        EDTpasswordLogin = (EditText) findViewById(R.id.passwordLogin);
        ProgressWheelbar = (ProgressWheel) findViewById(R.id.progressB);

        imageLogo = (ImageView) findViewById(R.id.imageLogo);

        SvsplashScreen = (ScrollView) findViewById(R.id.splashScreen);
        Svregistration = (ScrollView) findViewById(R.id.registration);
        Svrecover = (ScrollView) findViewById(R.id.recover);
        Svlogin = (ScrollView) findViewById(R.id.login);
        SvSignup = (ScrollView) findViewById(R.id.Signup);

        fb_login_button = (LoginButton) findViewById(R.id.fb_login_button);

        btnRecover = (Button) findViewById(R.id.btnRecover);
        Login = (Button) findViewById(R.id.btnLogin);
        Register = (Button) findViewById(R.id.btnRegister);
        btnLinkToRegisterScreenLogin = (Button) findViewById(R.id.btnLinkToRegisterScreen);
        btnLinkToLoginScreenfmRecover = (Button) findViewById(R.id.btnLinkToLoginScreenfmRecover);
        btnLinkToLoginScreenReg = (Button) findViewById(R.id.btnLinkToLoginScreen);
        btnLinkToREcoveryLogin = (Button) findViewById(R.id.btnLinkToREcovery);
        ShowLogin = (Button) findViewById(R.id.btnShowLogin);
        ShowRegister = (Button) findViewById(R.id.btnShowRegister);


        fb_login_button.setReadPermissions(Arrays.asList("public_profile,email,user_birthday"));

        // Each click registers the result callback through getDetails before the Facebook login
        // result can arrive through onActivityResult.
        fb_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDetails();
            }
        });


    }

    /**
     * Routes the gender field and all nine form buttons to this activity's onClick, which tells
     * them apart by view id or by reference.
     */
    private void initButtonClicks() {
        // Clicking the gender field opens the selection dialog instead of the keyboard-driven
        // input, through the reference check at the end of onClick.
        Gender.setOnClickListener(this);

        btnLinkToLoginScreenReg.setOnClickListener(this);
        btnLinkToLoginScreenfmRecover.setOnClickListener(this);
        Login.setOnClickListener(this);
        btnRecover.setOnClickListener(this);
        Register.setOnClickListener(this);
        btnLinkToRegisterScreenLogin.setOnClickListener(this);
        btnLinkToREcoveryLogin.setOnClickListener(this);
        ShowLogin.setOnClickListener(this);
        ShowRegister.setOnClickListener(this);


    }

    /**
     * Slides the wallpaper layout horizontally forever, as the distance and timing below set out.
     */
    private void startWallpaperAnimation() {

        //starts the slow smooth motion of the wallpaper, x axis
        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        LinearLayout picture = (LinearLayout) findViewById(R.id.wallpaper);
        // The view has not been laid out yet when this runs from onCreate, so getWidth() reports
        // 0. The end offset then equals minus the display width, for example -1080 on a screen
        // 1080 pixels wide.
        TranslateAnimation animation = new TranslateAnimation(0, 0 - (picture.getWidth() + size.x), 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(50000);
        animation.setFillAfter(true);
        // With REVERSE and INFINITE, the layout moves left over 50000 ms, returns over the next
        // 50000 ms, and repeats. fillAfter keeps the transformed position between passes.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        picture.startAnimation(animation);
    }

    /**
     * Three different buttons (btnLinkToLoginScreen, btnShowLogin and
     * btnLinkToLoginScreenfmRecover) all lead to showLogin, while btnLinkToRegisterScreen leads to
     * the sign-up panel, not the registration form.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLinkToLoginScreen) {
            showLogin();
        } else if (id == R.id.btnLogin) {
            login();
        } else if (id == R.id.btnRecover) {
            recover();
        } else if (id == R.id.btnRegister) {
            register();
        } else if (id == R.id.btnShowLogin) {
            showLogin();
        } else if (id == R.id.btnShowRegister) {
            showRegister();
        } else if (id == R.id.btnLinkToRegisterScreen) {
            showSignUp();
        } else if (id == R.id.btnLinkToREcovery) {
            showRecover();
        } else if (id == R.id.btnLinkToLoginScreenfmRecover) {
            showLogin();
        }
        // The gender field is checked by reference, separately from the id chain above, so it is
        // handled even though its id matches none of those branches.
        if (v == Gender) {
            selectgender(Gender);
        }
    }

    /**
     * Zooms out the other four panels and zooms in the recovery form. showRegister and showLogin
     * follow the same pattern for their own panels.
     */
    private void showRecover() {
        ViewUtils.zoomOutView(SvsplashScreen);
        ViewUtils.zoomOutView(Svlogin);
        ViewUtils.zoomOutView(Svregistration);
        ViewUtils.zoomOutView(SvSignup);
        ViewUtils.zoomInView(Svrecover);
    }

    private void showRegister() {
        ViewUtils.zoomOutView(SvsplashScreen);
        ViewUtils.zoomOutView(Svlogin);
        ViewUtils.zoomOutView(SvSignup);
        ViewUtils.zoomOutView(Svrecover);
        ViewUtils.zoomInView(Svregistration);
    }

    private void showLogin() {
        ViewUtils.zoomOutView(SvsplashScreen);
        ViewUtils.zoomOutView(Svregistration);
        ViewUtils.zoomOutView(SvSignup);
        ViewUtils.zoomOutView(Svrecover);
        ViewUtils.zoomInView(Svlogin);
    }

    /**
     * The target of both the end of the splash timer and the "register" link from the login panel.
     * It is where the Facebook and email sign-up choices appear.
     */
    private void showSignUp() {
        ViewUtils.zoomOutView(SvsplashScreen);
        ViewUtils.zoomOutView(Svlogin);
        ViewUtils.zoomOutView(Svregistration);
        ViewUtils.zoomInView(SvSignup);
    }

    private void showSplashScreen() {
        ViewUtils.zoomOutView(SvSignup);
        ViewUtils.zoomOutView(Svrecover);
        ViewUtils.zoomOutView(Svlogin);
        ViewUtils.zoomOutView(Svregistration);
        ViewUtils.zoomInView(SvsplashScreen);
    }

    /**
     * Sends the login request only when both typed fields are non-empty. Whitespace counts as
     * content, because isEmpty does not trim.
     */
    private void login() {
        String loginEmain = EDTemailLogin.getText().toString();
        String loginPassword = EDTpasswordLogin.getText().toString();

        if (!loginEmain.isEmpty() && !loginPassword.isEmpty()) {
            queryDataLogin(loginEmain, loginPassword);
        } else {
            Toast.makeText(this, "Please enter your details!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The one login path for email users and for Facebook users after UserRegisterTask. It posts
     * the credentials with the FCM token and the device id from Utils, then reads the "success"
     * code from the reply.
     */
    private void queryDataLogin(final String loginEmain, final String loginPassword) {
        final String deviceID = Utils.getDeviceId(this);
        Log.e(TAG, "Logging in user with: " + loginEmain);

        pDialog = new myProgressDialog(SplashScreen.this, true, getString(R.string.checking), getString(R.string.please_wait_very_user));
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jObj = new JSONObject(s);
                    final String success = jObj.getString("success");
                    // The dialog is hidden only after "success" parsed. If that key is missing,
                    // the catch below hides it instead.
                    pDialog.hide();
                    Log.e(TAG, s);
                    if (success.equals("1")) {
                        // The session is flagged before the user object is read, so the flag is
                        // set as soon as the reply says "1".
                        session.setLogin(true);

                        Log.e(TAG, "Success saving user details now... ");
                        //user successfully logged in


                        JSONObject user = jObj.getJSONObject("user");
                        String name = user.getString("firstname");
                        String lname = user.getString("lastname");
                        // This local hides the method's parameter, so the email stored and used
                        // from here on is the one the server returns, not the one typed.
                        final String loginEmain = user.getString("email");
                        String uid = user.getString("userid");
                        String image = user.getString("image");
                        // The value is discarded, but getString still throws when "dob" is absent.
                        // The user object therefore needs this key, as it needs the others, before
                        // the user is saved.
                        user.getString("dob");
                        final String login_type = user.getString("login_type");
                        final String password = user.getString("password");

                        // Inserting row in users table
                        db.addUser(name, lname, loginEmain, uid, image, password);

                        Log.e(TAG, " Done saving user details ");

                        // Cancel all pending requests
                        AppBase.cancelPendingRequests("req_login");

                        // Both branches open MainActivity and finish this activity. Only Facebook
                        // logins add the "login_type" extra.
                        if (login_type.equals("facebook")) {
                            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                            intent.putExtra("login_type", "facebook");
                            Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Facebook Login").putSuccess(true).putCustomAttribute("Message", "Login Success"));
                            startActivity(intent);
                            finish();
                        } else {
                            Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Email Login").putSuccess(true).putCustomAttribute("Message", "Login Success"));
                            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }


                    } else {
                        // A failure reply needs both "message" and "error_msg". If either is
                        // missing, getString throws before the toast, and the catch only hides the
                        // dialog.
                        final String errorMsg = jObj.getString("message");
                        jObj.getString("error_msg");
                        Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Email & facebook Login").putSuccess(false).putCustomAttribute("Message", errorMsg));
                        Toast.makeText(SplashScreen.this, errorMsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Hides the dialog when the reply is not the expected JSON. No message is
                    // shown to the user in this case.
                    pDialog.hide();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.getMessage() != null) {
                    Log.e(TAG, "Login Error: " + error.getMessage());
                } else {
                    Log.e(TAG, "Something went wrong. Could not find fault");
                }
                pDialog.hide();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters login url
                Map<String, String> params = new HashMap<>();
                params.put("email", loginEmain);
                params.put("password", loginPassword);
                // A null token is posted as an empty string. deviceID is passed as Utils returns
                // it.
                params.put("fcm_token", Objects.toString(fcm, ""));
                params.put("deviceID", deviceID);

                return params;
            }
        };
        // Queued under "req_login", the same tag the success branch cancels, which clears any
        // other login requests still pending.
        AppBase.getInstance().addToRequestQueue(stringRequest, "req_login");

    }

    /**
     * Sends the recovery request only when the email field is non-empty. Otherwise a toast asks
     * for the email.
     */
    private void recover() {
        String Emain = EDTemailRecover.getText().toString();

        if (!Emain.isEmpty()) {
            queryPasswordFromMail(Emain);
        } else {
            Toast.makeText(this, "Please enter your email!", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * First name, last name, email and password must be non-empty. Gender may be empty, because it
     * is only set through the selection dialog.
     */
    private void register() {
        String regFname = EDTfname.getText().toString();
        String regLname = EDTlname.getText().toString();
        String regEmain = EDTemail.getText().toString();
        String etGender = Gender.getText().toString();
        String regPassword = EDTpassword.getText().toString();

        if (!regFname.isEmpty() && !regLname.isEmpty() && !regEmain.isEmpty() && !regPassword.isEmpty()) {
            // The FCM token is fetched again here instead of reusing the fcm field, because the
            // one read in onCreate may still have been null.
            queryDataRegister(regFname, regLname, etGender, regEmain, regPassword, FirebaseInstanceId.getInstance().getToken());
        } else {
            Toast.makeText(this, "Please enter your details!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Opens a borderless, transparent, full-width list dialog with the two gender strings. The
     * chosen text goes into the given EditText and the gender field.
     */
    public void selectgender(final EditText v) {
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myDialog.setContentView(R.layout.custom_spinner_dialog);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv = (TextView) myDialog.findViewById(R.id.txtheader);
        tv.setText(R.string.selete_gender);

        // Entries come from string resources, so the value sent to the server is the localized
        // text the user saw.
        final ArrayList<String> genderlist = new ArrayList<>();//List to hold he items
        final String male = getString(R.string.male);
        genderlist.add(male);
        final String female = getString(R.string.female);
        genderlist.add(female);

        //run this to set the arraylist^^ to the adaptor
        ListView listview = (ListView) myDialog.findViewById(R.id.locationlist);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, genderlist);//load the list of declared variable programmatically hold array values
        listview.setAdapter(adapter);

        // The choice is read back from the row's spntxt text view rather than from genderlist by
        // position, so the row layout must contain that id.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                myDialog.dismiss();
                TextView txtview = (TextView) view.findViewById(R.id.spntxt);
                gender = txtview.getText().toString();
                v.setText(gender);
            }
        });

        myDialog.show();
    }

    /**
     * Registers an email account. Unlike UserRegisterTask, success does not log the user in: it
     * only switches to the login panel so the user signs in with the new credentials.
     */
    private void queryDataRegister(final String fname, final String lname, final String gender, final String email, final String password, final String fcmid) {
        Log.e(TAG, "Registering user with: " + " fiest name " + fname + " last name " + lname + " gender " + gender + " email " + email + " fcmid " + fcmid);

        String tag_string_req = "req_register";

        pDialog = new myProgressDialog(SplashScreen.this, false, getString(R.string.registering_user), getString(R.string.info_being_registered));
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Register Response: " + response);
                pDialog.hide();
                try {
                    JSONObject jObj = new JSONObject(response);
                    final String success = jObj.getString("success");

                    // Same string-to-case mapping as UserRegisterTask: "1" gives 0, "2" gives 1,
                    // and any other value gives -1.
                    int resultCode = -1;
                    switch (success) {
                        case "1":
                            resultCode = 0;
                            break;
                        case "2":
                            resultCode = 1;
                            break;
                    }
                    // Only case 0 counts as success. Case 1 and the default both show the server's
                    // "message" text and record a failed event, so both need that key.
                    switch (resultCode) {
                        case 0:
                            //registered successfully
                            Answers.getInstance().logLogin(new LoginEvent().putMethod("Email & Password Registration").putSuccess(true));
                            Toast.makeText(SplashScreen.this, R.string.user_registered_successfuly, Toast.LENGTH_LONG).show();
                            showLogin();
                            break;
                        case 1:
                            final String errorMsg = jObj.getString("message");
                            Answers.getInstance().logLogin(new LoginEvent().putMethod("Email & Password Registration").putSuccess(false).putCustomAttribute("Error message", errorMsg));
                            Toast.makeText(SplashScreen.this, errorMsg, Toast.LENGTH_LONG).show();
                            break;
                        default:
                            final String errorCode = jObj.getString("message");
                            Answers.getInstance().logLogin(new LoginEvent().putMethod("Email & Password Registration").putSuccess(false).putCustomAttribute("Error message", errorCode));
                            Toast.makeText(SplashScreen.this, errorCode, Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new ShowToast(SplashScreen.this).show(getString(R.string.oops_not_right));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.getMessage() != null) {
                    Log.e(TAG, "System Register Error: " + error.getMessage());
                } else {
                    Log.e(TAG, "Something went wrong. Could not find fault");
                }
                Toast.makeText(SplashScreen.this, R.string.oh_snap_smt_went_wrong, Toast.LENGTH_LONG).show();
                pDialog.hide();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                Map<String, String> params = new HashMap<>();
                params.put("firstname", fname);
                params.put("lastname", lname);
                params.put("email", email);
                params.put("logintype", "email");
                params.put("gender", gender);
                // The email form has no birth date input, so this fixed date string is always
                // posted.
                params.put("dob", "0000-00-00");
                params.put("password", password);
                params.put("fcmID", Objects.toString(fcmid, ""));

                return params;
            }

        };
        // Shares the "req_register" tag with UserRegisterTask, so cancelling by that tag affects
        // both kinds of registration.
        AppBase.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * The recovery endpoint replies with plain text, not JSON. The reply decides between a
     * confirmation dialog and a toast of the raw text.
     */
    private void queryPasswordFromMail(String email) {

        String tag_string_req = "req_recover";

        pDialog = new myProgressDialog(SplashScreen.this, false, getString(R.string.recovering), getString(R.string.getting_user_info));
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_RECOVER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "password Response: " + response);
                pDialog.hide();
                try {
                    // Success is recognized only when the whole reply equals this phrase, ignoring
                    // case. Any other reply, including extra whitespace, takes the toast branch.
                    boolean mailSent = response.equalsIgnoreCase("Mail sent OK");
                    // Check whether the recovery mail was sent
                    if (mailSent) {
                        Log.d(TAG, "password sent: " + response);

                        new android.support.v7.app.AlertDialog.Builder(SplashScreen.this).setTitle(R.string.recovery_mail_sent)
                                .setMessage(R.string.recovery_info)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(R.drawable.ic_success)
                                .show();
                    } else {
                        // Shows the server's reply as-is, so whatever text the endpoint returns is
                        // what the user reads.
                        Toast.makeText(SplashScreen.this, response, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // The broad catch hides the dialog, so a failure while building the success
                    // dialog does not leave it showing.
                    e.printStackTrace();
                    pDialog.hide();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.getMessage() != null) {
                    Log.e(TAG, "Login Error: " + error.getMessage());
                } else {
                    Log.e(TAG, "Something went wrong. Could not find fault");
                }
                Toast.makeText(SplashScreen.this, getString(R.string.oh_snap_smt_went_wrong), Toast.LENGTH_LONG).show();

                pDialog.hide();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to recover url
                Map<String, String> params = new HashMap<>();
                params.put("email", email);

                return params;
            }
        };

        // Queued under "req_recover", which no code shown here cancels.
        AppBase.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Clears the cached Facebook session before showing the message, so the next click on the
     * Facebook button starts a new login.
     */
    private void facebookError(String msg) {
        LoginManager.getInstance().logOut();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
