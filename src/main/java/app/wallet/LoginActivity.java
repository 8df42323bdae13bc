/*
 * Runs a paged phone-number login. An optional welcome page, a phone entry page and an OTP page
 * are inflated in onCreate, kept in pageViews, and shown one at a time in contentFrame according
 * to pageIndex. showCurrentPage swaps in the current view, updates the progress bar and binds that
 * page's controls. The next and send buttons, the change button, banner taps, finish and back each
 * move pageIndex by one and call it again. Sending an OTP goes through readPhone and requestOtp,
 * whose success starts a resend countdown driven by tickCountdown. onCreate also asks the server
 * for a known number to prefill, and possibly lock, the phone field.
 */
package app.wallet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;
import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;
import com.ugg.marqueeviewlibrary.SimpleMF;
import com.ugg.marqueeviewlibrary.SimpleMarqueeView;
import com.ugg.verifycodeview.VerifyCodeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.activity.BaseActivity;
import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.log.Logger;
import app.net.CallbackUtil;
import app.net.DeviceInfo;
import app.net.PrefsStore;
import app.net.ResultListener;
import app.promo.BannerView;
import app.util.CommonUtils;
import toast.ToastUtils;
import ui.banner.BannerItem;

public class LoginActivity extends BaseActivity {

    /**
     * Number used by the OTP page and the login call. It is filled from the checkMobile reply, or
     * by the send button after readPhone accepts the input.
     */
    public String mobile;
    /**
     * Set from the reply's beforeMobile key, even when that key is empty.
     */
    public String beforeMobile;
    public EditText phoneInput;
    public TextView loginButton;
    // Send button on the phone page, resend button on the OTP page
    public TextView otpButton;
    public TextView tipsView;
    public ProgressBar progressBar;
    public FrameLayout contentFrame;
    public SimpleMarqueeView<String> marqueeView;
    /**
     * Picks the send or resend trace event in requestOtp, and is cleared after the first request.
     */
    public boolean firstSend = true;
    /**
     * Index into pageViews. With the welcome page the pages are 0 welcome, 1 phone, 2 OTP; without
     * it they are 0 phone, 1 OTP.
     */
    public int pageIndex = 0;
    /**
     * Filled once in onCreate and reused, so each page keeps its view state between visits.
     */
    public List<View> pageViews = new ArrayList<>();
    public VerifyCodeView codeView;
    public TextView timerTextView;
    /**
     * Set when the server reports a number; setupPhonePage then disables the phone field on each
     * visit.
     */
    public boolean phoneFixed = false;
    /**
     * Seconds left before resend is allowed; tickCountdown counts only while this is above zero.
     */
    public int countdown;

    public LoginActivity(Activity activity, EmoSdkActivityApi activityApi) {
        super(activity, activityApi);
    }

    @Override
    public String getLayoutName() {
        return "uhi_activity_login";
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A weak reference lets other code reach this screen without keeping it from being garbage
        // collected.
        FenneBexManager.loginActivityRef = new WeakReference<>(this);
        activity.getWindow().setStatusBarColor(Color.parseColor("#0B0638"));
        Logger.logError("initViews start");
        contentFrame = (FrameLayout) findViewByName("fl_content");
        progressBar = (ProgressBar) findViewByName("progress_bar_login_activity");
        String logMessage;
        Logger.logError("initViews showWelcome start");
        // The welcome page is added only when the app is not blocked, shouldShowWelcome is true
        // and welcome images exist; otherwise the phone page becomes page 0.
        if (FenneBexManager.isBlocked()
                || !FenneBexManager.shouldShowWelcome()) {
            logMessage = "isAuditMode || showWelcome?" + FenneBexManager.shouldShowWelcome();
        } else {
            if (FenneBexManager.getWelcomeImages() != null) {
                View welcomeView = View.inflate(activity, ResourceLoader.getLayoutId("uhi_welcome_page"), null);
                pageViews.add(welcomeView);
                // The flag is written as false as soon as the welcome page is added.
                PrefsStore.putBoolean("show_welcome", false);
            } else {
                Logger.logError("initViews getWelComeImgs ==null ");
            }
            logMessage = "initViews showWelcome";
        }
        Logger.logError(logMessage);
        View phonePageView = View.inflate(activity, ResourceLoader.getLayoutId("uhi_enter_mobile_page"), null);
        pageViews.add(phonePageView);
        Logger.logError("initViews phoneView");
        View otpPageView = View.inflate(activity, ResourceLoader.getLayoutId("uhi_otp_page"), null);
        pageViews.add(otpPageView);
        Logger.logError("initViews otpView");
        // All pages must be in pageViews before this call, because the progress bar divides by the
        // page count and the index mapping checks size() > 2.
        showCurrentPage();
        Logger.logError("initViews end");
        ResultListener resultListener = new ResultListener() {
            @Override
            public void onSuccess(String rawResult) {
                // This local shadows the field, so the field is written through
                // LoginActivity.this.mobile.
                String mobile;
                if (!TextUtils.isEmpty(rawResult)) {

                    try {
                        JSONObject json = new JSONObject(rawResult);
                        mobile = json.optString("mobile");
                        beforeMobile = json.optString("beforeMobile");
                        // A number of at least 10 characters is shown as the result of
                        // getLastChars(mobile, 10), greyed with the hint color and locked.
                        // phoneFixed is set so that later visits to the phone page lock the field
                        // again.
                        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 10) {
                            LoginActivity.this.mobile = mobile;
                            // phoneInput stays null until setupPhonePage runs, for example while
                            // the welcome page is showing. In that case the field gets the stored
                            // mobile when the phone page is set up.
                            if (phoneInput != null) {
                                phoneInput.setText(CommonUtils.getLastChars(mobile, 10));
                                phoneInput.setTextColor(phoneInput.getCurrentHintTextColor());
                                phoneInput.setEnabled(false);
                            }
                            LoginActivity.setPhoneFixed(LoginActivity.this, true);
                        }

                        // Checked after mobile, so a valid beforeMobile overrides it and
                        // re-enables the field; phoneFixed keeps the value set above.
                        if (!TextUtils.isEmpty(beforeMobile) && beforeMobile.length() >= 10) {
                            mobile = beforeMobile;
                            LoginActivity.this.mobile = mobile;
                            if (phoneInput != null) {
                                phoneInput.setText(CommonUtils.getLastChars(mobile, 10));
                                phoneInput.setEnabled(true);
                            }
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onSuccessMap(Map map) {
                // Map results are handed to CallbackUtil.dispatchResult together with this
                // listener.
                CallbackUtil.dispatchResult(this, map);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        };
        // Device info is posted to the checkMobile endpoint, and the reply goes to resultListener.
        JSONObject requestBody = DeviceInfo.buildDeviceInfo(ModuleManager.INSTANCE.context);
        String url = "https://api.app-backend.example" + "/dl/user/checkMobile";
        CommonUtils.postRequest(url, requestBody, resultListener);
    }

    @Override
    public void finish() {

        // On the first page, the screen and its whole task are closed with finishAffinity; on any
        // later page, finishing only steps back one page.
        if (pageIndex == 0) {

            super.finish();
            activity.finishAffinity();
            return;
        }

        pageIndex--;
        showCurrentPage();
    }

    @Override
    public void onBackPressed() {

        // Back follows the same rule as finish: it leaves from page 0 and otherwise goes back one
        // page.
        if (pageIndex == 0) {

            super.onBackPressed();
            activity.finishAffinity();
            return;
        }

        pageIndex--;
        showCurrentPage();
    }

    public final void showCurrentPage() {
        Logger.logError("initViews showViewByIndex");
        // The view is detached from any old parent first, because addView throws
        // IllegalStateException for a view that already has a parent.
        contentFrame.removeAllViews();
        View currentView = pageViews.get(pageIndex);
        CommonUtils.removeFromParent(currentView);
        contentFrame.addView(currentView);
        // Progress is the 1-based page number over the page count, truncated. For example, index 1
        // of 3 gives 100 * 2/3 = 66, and index 0 of 2 gives 50.
        progressBar.setProgress((int) (100.0f * ((pageIndex + 1) * 1.0f / pageViews.size())));

        // pageViews.size() > 2 tells whether the welcome page exists, which shifts each index to
        // the next page type.
        switch (pageIndex) {
            case 0:
                if (pageViews.size() > 2) {
                    FrameLayout fl = (FrameLayout) findViewByName("fl_welcome");
                    View nextButton = findViewByName("tv_next");
                    FrameLayout imgView = (FrameLayout) findViewByName("img");
                    NextClickListener nextListener = new NextClickListener(this);
                    if (nextButton != null) {
                        nextButton.setOnClickListener(nextListener);
                    }

                    if (imgView != null) {
                        List<BannerItem> welcomeImages = FenneBexManager.getWelcomeImages();
                        String config = PrefsStore.getString("uhi_pkg_config", null);
                        // The welcome mark is parsed but its value is not used
                        if (!TextUtils.isEmpty(config)) {
                            try {
                                JSONObject json = new JSONObject(config);
                                TextUtils.isEmpty(json.optString("welcomeMark"));
                            } catch (JSONException e) {
                            }
                        }

                        // Falls back to 2000 when the config is missing, fails to parse or has no
                        // welcomeIntervals key.
                        long delay = 2000L;
                        String config2 = PrefsStore.getString("uhi_pkg_config", null);
                        if (!TextUtils.isEmpty(config2)) {
                            try {
                                JSONObject json = new JSONObject(config2);
                                delay = json.optLong("welcomeIntervals", 2000L);
                            } catch (JSONException ex) {
                            }
                        }
                        BannerView bannerView = new BannerView(ModuleManager.INSTANCE.context, welcomeImages,
                                null, delay, ResourceLoader.getDimenByName("dp_12"));
                        // Tapping the first image advances one page, and tapping the second steps
                        // back only when pageIndex is above zero. Other images do nothing.
                        bannerView.setBannerClickListener(
                                item -> {
                                switch (welcomeImages.indexOf(item)) {
                                    case 0:
                                        pageIndex++;
                                        showCurrentPage();
                                        break;
                                    case 1:
                                        if (pageIndex != 0) {
                                            pageIndex--;
                                            showCurrentPage();
                                            break;
                                        }
                                }
                        });
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);

                        // A banner from an earlier visit is dropped; leaving the window stops its
                        // timer.
                        imgView.removeAllViews();
                        imgView.addView(bannerView, layoutParams);
                    }


                    List<String> welcomePackageList;
                    // When blocked, welcome texts come from the bundled string array instead of
                    // FenneBexManager.
                    if (FenneBexManager.isBlocked()) {
                        welcomePackageList = new ArrayList<>();
                        String[] welcomes = ResourceLoader.getStringArrayByName("welcomeStr");
                        if (welcomes != null) {
                            Collections.addAll(welcomePackageList, welcomes);
                        }
                    } else {
                        welcomePackageList = FenneBexManager.getPackageList("welcomeStr");
                    }

                    if (!CommonUtils.isCollectionEmpty(welcomePackageList)) {

                        // Several texts rotate in a marquee and a single text is shown as a fixed
                        // bold TextView; an empty or missing list leaves fl_welcome unchanged.
                        if (welcomePackageList.size() > 1) {
                            marqueeView = new SimpleMarqueeView<>(activity);
                            // Clearing fl_welcome first keeps repeated visits from stacking views.
                            fl.removeAllViews();
                            fl.addView(marqueeView);

                            marqueeView.setTextColor(Color.WHITE);
                            marqueeView.setTextEllipsize(TextUtils.TruncateAt.END);
                            marqueeView.setTextSingleLine(true);
                            marqueeView.setTextSize(18.0f);
                            SimpleMF marqueeFactory = new SimpleMF(activity);
                            marqueeFactory.setData(welcomePackageList);
                            marqueeView.setMarqueeFactory(marqueeFactory);
                            marqueeView.setTextTypeface(Typeface.DEFAULT_BOLD);
                            marqueeView.startFlipping();
                        } else {
                            TextView welcomeTextView = new TextView(activity);
                            welcomeTextView.setTextSize(20.0F);
                            welcomeTextView.setTypeface(Typeface.DEFAULT_BOLD);
                            welcomeTextView.setTextColor(Color.WHITE);
                            welcomeTextView.setText(welcomePackageList.get(0));
                            fl.removeAllViews();
                            fl.addView(welcomeTextView);
                        }
                    }
                } else {
                    setupPhonePage();
                }
                break;
            case 1:
                if (pageViews.size() > 2) {
                    setupPhonePage();
                } else {
                    setupOtpPage();
                }
                break;
            case 2:
                if (pageViews.size() > 2) {
                    setupOtpPage();
                }
                break;
            default:
                break;
        }
        Logger.logError("initViews showViewByIndex end");
    }

    /**
     * Binds the phone page: the send button, the phone field with its prefill and lock, and the
     * login marquee.
     */
    public final void setupPhonePage() {

        otpButton = (TextView) findViewByName("tv_sent_otp");
        // Zeroing countdown ends the resend countdown when the user comes back from the OTP page,
        // because tickCountdown counts only while it is positive.
        if (countdown != 0) {

            countdown = 0;
        }

        otpButton.setEnabled(true);
        // setOnClickListener replaces the previous listener, so rebinding on each visit does not
        // stack handlers.
        otpButton.setOnClickListener(
                v -> {
                    if (CommonUtils.isFastDoubleClick(v)) {
                        return;
                    }

                    // readPhone shows a toast and returns an empty string for input that is not
                    // exactly 10 characters, which ends the click here.
                    mobile = readPhone();
                    if (TextUtils.isEmpty(mobile)) {
                        return;
                    }

                    // The OTP page is shown before the request is sent, and requestOtp reads the
                    // phone field again.
                    pageIndex++;
                    showCurrentPage();
                    requestOtp();
                }
        );

        // The page's views are reused, so the watcher is added on the first visit only.
        boolean firstVisit = phoneInput == null;
        phoneInput = (EditText) findViewByName("et_phone");
        if (phoneInput != null) {

            if (firstVisit) phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int len = s.length();
                    // Fires each time the text becomes exactly 10 characters long, so editing away
                    // from 10 and back traces the event again.
                    if (len == 10) {

                        EmoSdkManager.traceEvent("login_phone_ve2");
                    }
                }
            });

            // The number the server reported or the user sent wins over the cached one. A cached
            // value of the literal text "null" counts as absent, and so does one shorter than 10
            // characters.
            String cachedMobile = TextUtils.isEmpty(mobile) ? PrefsStore.getString("uhi_user_mobile", "") : mobile;
            if (!TextUtils.isEmpty(cachedMobile) && !"null".equalsIgnoreCase(cachedMobile)) {
                if (cachedMobile.length() >= 10) {
                    phoneInput.setText(CommonUtils.getLastChars(cachedMobile, 10));
                }
            }

            // Applied after the number is filled in, so a locked field still shows a number.
            if (phoneFixed) {
                phoneInput.setEnabled(false);
            }
        }

        // marqueeView now points at this page's marquee, so onStart and onStop pause and resume
        // this one.
        marqueeView = (SimpleMarqueeView<String>) findViewByName("loginMarqueeView");
        List<String> loginTexts;
        // As on the welcome page, being blocked switches the source to the bundled loginStr array.
        // A missing array leaves the list empty and the marquee hidden.
        if (FenneBexManager.isBlocked()) {
            String[] loginTextArray;
            loginTexts = new ArrayList<>();
            loginTextArray = ResourceLoader.getStringArrayByName("loginStr");
            if (loginTextArray != null) {
                Collections.addAll(loginTexts, loginTextArray);
            }
        } else {
            loginTexts = FenneBexManager.getPackageList("loginStr");
        }

        // INVISIBLE rather than GONE keeps the marquee's layout space.
        if (CommonUtils.isCollectionEmpty(loginTexts)) {
            marqueeView.setVisibility(View.INVISIBLE);
        } else {
            this.marqueeView.setVisibility(View.VISIBLE);
            SimpleMF marqueeFactory = new SimpleMF(activity);
            marqueeFactory.setData(loginTexts);
            this.marqueeView.setMarqueeFactory(marqueeFactory);
            this.marqueeView.setTextTypeface(Typeface.DEFAULT_BOLD);
            this.marqueeView.startFlipping();
        }
    }

    /**
     * Checks only the length. For example, "98765" gives a toast and "", while any 10 characters,
     * digits or not, are returned as typed.
     */
    public final String readPhone() {
        String phone = phoneInput.getText().toString();
        if (phone.length() != 10) {
            ToastUtils.show(ResourceLoader.getString("uhi_login_phone_check"));
            return "";
        }

        return phone;
    }

    /**
     * Sends an SMS code to the number in the phone field and, on success, starts the resend
     * countdown.
     */
    public final void requestOtp() {
        String phone = readPhone();
        if (!TextUtils.isEmpty(phone)) {

            EmoSdkManager.traceEvent(firstSend ? "login_otp_send_ve2" : "login_otp_resend_ve2");
            // Cleared before the reply arrives, so even a failed first request makes the next one
            // count as a resend.
            firstSend = false;
            ResultListener listener = new ResultListener() {
                @Override
                public void onSuccess(String rawResult) {
                    EmoSdkManager.traceEvent("login_otp_suc_ve2");
                    ToastUtils.show(ResourceLoader.getString("uhi_login_otp_sent"));
                    // A value of 20 makes tickCountdown show 00:20 first and lock the resend
                    // button.
                    countdown = 20;
                    tickCountdown(LoginActivity.this);
                }

                @Override
                public void onSuccessMap(Map map) {
                    CallbackUtil.dispatchResult(this, map);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // On error only the message is shown, and countdown is not started.
                    ToastUtils.show(errorMessage);
                }
            };
            // The number is sent with the 91 prefix, the same prefix the login call adds.
            CommonUtils.sendSmsCode("91" + phone, listener);
        }
    }

    /**
     * Binds the OTP page: shows the number, hides the error tip, wires the change, resend and
     * login buttons, then resets the code input and its marquee.
     */
    public final void setupOtpPage() {
        ((TextView) findViewByName("tv_mobile")).setText(mobile);
        View changePhoneButton = findViewByName("tv_change");
        tipsView = (TextView) findViewByName("tv_tips_otp_error");
        tipsView.setVisibility(View.INVISIBLE);

        // Change returns to the phone page, where setupPhonePage zeroes the countdown.
        View.OnClickListener backListener = v -> {
            if (CommonUtils.isFastDoubleClick(v)) {
                return;
            }
            pageIndex--;
            showCurrentPage();
        };
        if (changePhoneButton != null) {
            changePhoneButton.setOnClickListener(backListener);
        }

        timerTextView = (TextView) findViewByName("tv_timer");
        otpButton = (TextView) findViewByName("tv_resend_otp");
        View.OnClickListener resentOtpListener = v -> {
            if (CommonUtils.isFastDoubleClick(v)) {
                return;
            }
            requestOtp();
        };
        if (otpButton != null) {
            otpButton.setOnClickListener(resentOtpListener);
        }

        loginButton = (TextView) findViewByName("tv_login");
        // codeView is assigned further down in this method; the lambda reads it only on click,
        // after setup has finished.
        View.OnClickListener loginListener = v -> {
            if (CommonUtils.isFastDoubleClick(v)) {
                return;
            }

            Logger.logWarn("登录,clickLogin");
            String otp = codeView.getEditContent();
            Logger.logWarn("checkOtp::" + (TextUtils.isEmpty(otp) ? "empty" : "entered"));
            String checkedOtp = otp;
            if (TextUtils.isEmpty(checkedOtp)) {

                ToastUtils.show(ResourceLoader.getString("uhi_login_otp_required"));
                checkedOtp = "";
            }

            // An empty code only shows the required-code toast; no request is sent and the button
            // stays enabled.
            if (TextUtils.isEmpty(checkedOtp)) {
                return;
            }

            Logger.logWarn("登录,checkOtp finish");
            // The button is disabled and loading is shown before the request. Inside a lambda,
            // this is the enclosing LoginActivity, which is what LoginResultCallback receives.
            loginButton.setEnabled(false);
            showLoading();
            // Uses the mobile field set when the send button was pressed, not the current text of
            // the phone field.
            String mobileFormatted = "91" + mobile;
            LoginResultCallback callback = new LoginResultCallback(this);
            CommonUtils.login(mobileFormatted, otp, callback);
        };
        if (loginButton != null) {
            loginButton.setOnClickListener(loginListener);
        }

        codeView = (VerifyCodeView) findViewByName("verify_code_view");
        // The code input is cleared and the keyboard opened on each visit, so a returning user
        // starts with an empty code.
        codeView.clear();
        codeView.showKeyBoard(activity, codeView);

        marqueeView = (SimpleMarqueeView<String>) findViewByName("otpMarqueeView");
        List<String> codeTexts;
        if (FenneBexManager.isBlocked()) {
            codeTexts = new ArrayList<>();
            String[] codeTextArray = ResourceLoader.getStringArrayByName("codeStr");
            if (codeTextArray != null) {
                Collections.addAll(codeTexts, codeTextArray);
            }
        } else {
            codeTexts = FenneBexManager.getPackageList("codeStr");
        }

        if (CommonUtils.isCollectionEmpty(codeTexts)) {
            marqueeView.setVisibility(View.INVISIBLE);
        } else {
            marqueeView.setVisibility(View.VISIBLE);
            SimpleMF marqueeFactory = new SimpleMF(activity);
            marqueeFactory.setData(codeTexts);
            marqueeView.setMarqueeFactory(marqueeFactory);
            marqueeView.setTextTypeface(Typeface.DEFAULT_BOLD);
            marqueeView.startFlipping();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts whichever marquee was last assigned, which depends on the page that was last
        // set up.
        if (marqueeView != null) {
            marqueeView.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (marqueeView != null) {
            marqueeView.stopFlipping();
        }
    }

    /**
     * One countdown step. While countdown is positive, it shows the time, disables and dims the
     * resend button, decrements, and posts RefreshRunnable2 one second later on the calling
     * thread's Looper. At zero, it hides the timer and re-enables the button.
     */
    public static void tickCountdown(LoginActivity loginActivity) {
        if (loginActivity.countdown > 0) {
            loginActivity.timerTextView.setVisibility(View.VISIBLE);
            // Single digits get a leading zero: 7 shows 00:07 and 15 shows 00:15.
            loginActivity.timerTextView.setText("00:" + (loginActivity.countdown < 10 ? "0" + loginActivity.countdown : Integer.valueOf(loginActivity.countdown)));
            loginActivity.otpButton.setEnabled(false);
            loginActivity.otpButton.setTextColor(Color.parseColor("#88FFFFFF"));
            // The decrement follows the display, so the value set by requestOtp is the first one
            // shown.
            loginActivity.countdown--;
            new Handler().postDelayed(new RefreshRunnable2(loginActivity), 1000L);
        } else {
            loginActivity.timerTextView.setText("");
            loginActivity.timerTextView.setVisibility(View.GONE);
            loginActivity.otpButton.setEnabled(true);
            loginActivity.otpButton.setTextColor(Color.parseColor("#0166FF"));
        }
    }

    /**
     * Stores fixed in phoneFixed and returns it.
     */
    public static boolean setPhoneFixed(LoginActivity loginActivity, boolean fixed) {
        return loginActivity.phoneFixed = fixed;
    }
}
