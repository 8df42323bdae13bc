/*
 * OTP screen for binding a phone number. onCreate reads the number from the "extra_phone" extra,
 * shows it and opens the keyboard on the code view. It wires the change, resend and verify taps to
 * listener classes and immediately requests an SMS code. It also fills a marquee, whose flipping
 * is started in onStart and stopped in onStop. tickCountdown drives the resend timer: while
 * countdown is positive it shows the seconds left, keeps resend disabled, decrements the count and
 * posts a BalanceRefreshRunnable one second later. At zero it hides the timer and re-enables
 * resend.
 */
package app.wallet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;
import com.ugg.marqueeviewlibrary.SimpleMF;
import com.ugg.marqueeviewlibrary.SimpleMarqueeView;
import com.ugg.verifycodeview.VerifyCodeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.activity.BaseActivity;
import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.util.CommonUtils;

public class OtpActivity extends BaseActivity{
    public TextView    mobileView;
    public TextView    changeView;
    public TextView    resendView;
    public TextView    timerView;
    public TextView    loginView;
    public TextView    errorView;
    public VerifyCodeView  otpView;
    public SimpleMarqueeView<String> marquee;
    /**
     * Seconds left on the resend timer. tickCountdown treats 0 or less as finished.
     */
    public int countdown = 0;
    public String  phone;

    public OtpActivity(Activity activity, EmoSdkActivityApi emoSdkActivityApi) {
        super(activity, emoSdkActivityApi);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public String getLayoutName() {
        return "uhi_activity_otp_bind_phone";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.getWindow().setStatusBarColor(Color.parseColor("#0B0638"));
        phone = activity.getIntent().getStringExtra("extra_phone");
        setTitleText(ResourceLoader.getFormattedString("uhi_chang_account_info"));

        otpView = (VerifyCodeView) findViewByName("verify_code_view");
        otpView.showKeyBoard(activity, otpView);
        mobileView = (TextView) findViewByName("tv_mobile");
        mobileView.setText(phone);
        changeView = (TextView)findViewByName("tv_change");
        errorView = (TextView)findViewByName("tv_tips_otp_error");
        errorView.setVisibility(View.INVISIBLE);
        CommonUtils.setClickListener(changeView, new BackClickListener(this));

        timerView = (TextView)findViewByName("tv_timer");
        resendView = (TextView)findViewByName("tv_resend_otp");
        CommonUtils.setClickListener(resendView, new SendCodeClickListener(this));
        loginView = (TextView)findViewByName("tv_login");
        if (loginView != null) {
            loginView.setText(ResourceLoader.getFormattedString("uhi_finish"));
        }
        CommonUtils.setClickListener(loginView, new OtpVerifyClickListener(this));

        // The code request goes out as soon as the screen is created, with "91" prefixed to the
        // phone extra. OtpSendCallback receives the outcome.
        CommonUtils.sendSmsCode("91" + phone, new OtpSendCallback(this));

        marquee = (SimpleMarqueeView<String>) findViewByName("otpMarqueeView");
        List<String> marqueeDatas = null;
        // When blocked, the marquee lines come from the "optStr" string array; a null array gives
        // an empty list. Otherwise they come from FenneBexManager's "codeStr" list.
        if (FenneBexManager.isBlocked()) {
            marqueeDatas = new ArrayList<>();
            String[] marqueeArray = ResourceLoader.getStringArrayByName("optStr");
            if (marqueeArray != null) {
                Collections.addAll(marqueeDatas, marqueeArray);
            }
        } else {
            marqueeDatas = FenneBexManager.getPackageList("codeStr");
        }

        // An empty list makes the marquee INVISIBLE, which still keeps its space in the layout.
        if (CommonUtils.isCollectionEmpty(marqueeDatas)) {
            marquee.setVisibility(View.INVISIBLE);
        } else {
            marquee.setVisibility(View.VISIBLE);
            SimpleMF marqueeFactory = new SimpleMF<String>(activity);
            marqueeFactory.setData(marqueeDatas);
            marquee.setMarqueeFactory(marqueeFactory);
            marquee.setTextTypeface(Typeface.DEFAULT_BOLD);
            marquee.startFlipping();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (marquee != null) {
            marquee.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (marquee != null) {
            marquee.stopFlipping();
        }
    }

    public static void tickCountdown(OtpActivity activity) {
        if (activity.countdown>0) {
            activity.timerView.setVisibility(View.VISIBLE);
            // Seconds are padded to two digits after a fixed "00:". For example, 7 shows "00:07"
            // and countdown then becomes 6 before the next tick is posted.
            activity.timerView.setText("00:"+(activity.countdown<10 ? ("0"+activity.countdown) : activity.countdown));
            activity.resendView.setEnabled(false);
            activity.resendView.setTextColor(Color.parseColor("#88FFFFFF"));
            activity.countdown--;
            // A Handler built with no arguments binds to the calling thread's looper, so this must
            // run on a thread that has one, such as the main thread.
            new Handler().postDelayed(new BalanceRefreshRunnable(activity), 1000);

        } else {
            activity.timerView.setVisibility(View.GONE);
            activity.timerView.setText("");
            activity.resendView.setEnabled(true);
            activity.resendView.setTextColor(Color.parseColor("#0166FF"));
        }
    }
}
