/*
 * Shows a full-screen interstitial for one placement name, or nothing when that placement has no
 * config. onCreate reads the shared FenneBexManager.tpConfig, parsing the stored copy when the
 * static field is still null, then walks inter, the placement and the first datas entry into an
 * InterstitialInfo. It then builds a black full-screen window with the background image, an
 * optional label, a close button and a click-through. show() traces a show event per placement
 * after super.show() has run onCreate.
 */
package app.promo;

import static app.bridge.ResourceLoader.getDimenByName;
import static app.bridge.ResourceLoader.getDrawableByName;
import static app.bridge.ResourceLoader.getDrawableId;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.fennebex.FenneBexManager;
import imaging.ImageViewTarget;
import app.net.MainThread;
import app.net.PrefsStore;
import app.util.CommonUtils;
import com.beldetia.emosdk.EmoSdkManager;
import com.cyvalia.gamesdk.imageloader.ImageLoader;
import com.cyvalia.gamesdk.imageloader.ImageOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialDialog extends AlertDialog {
    /**
     * Replaced in onCreate, with null when the placement has no usable config; show() and the root
     * click read it.
     */
    public InterstitialInfo info = new InterstitialInfo();
    /**
     * Key into the config's inter object and suffix of the link's inviter source; matched
     * case-insensitively when choosing event names.
     */
    public String placement;

    public InterstitialDialog(@NonNull Context context,String placement) {
        super(context);
        this.placement = placement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (FenneBexManager.tpConfig == null) {
            try {
                // The parsed config is cached in the static field, so later dialogs skip the
                // preference read.
                FenneBexManager.tpConfig = new JSONObject(PrefsStore.getString("uhi_tp_config", ""));
            } catch (JSONException e) {
                // a missing or broken config leaves nothing to show
            }
        }
        JSONObject config = FenneBexManager.tpConfig;
        InterstitialInfo interPage = null;
        if (config != null) {
            JSONObject inter = config.optJSONObject("inter");
            if (inter != null) {
                JSONObject placementConfig = inter.optJSONObject(placement);
                if (placementConfig != null) {
                    JSONArray datas = placementConfig.optJSONArray("datas");
                    if (datas != null && datas.length() != 0) {
                        JSONObject first = datas.optJSONObject(0);
                        if (first != null) {
                            interPage = new InterstitialInfo();
                            interPage.img = first.optString("img");
                            // mark comes from the placement object, while img and jumpLink come
                            // from the first datas entry; later entries are ignored.
                            interPage.mark = placementConfig.optString("mark");
                            interPage.jumpLink = first.optString("jumpLink");
                        }
                    }
                }
            }
        }
        info = interPage;
        if(info == null) {
            // dismiss() does nothing before show() has finished, so it is posted.
            MainThread.getMainHandler().post(this::dismiss);

            return;
        }
        Window window = getWindow();
        if (window != null) {
            // Width is the screen width and height fills the parent; the window is black and
            // fullscreen, with the navigation bar hidden.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = CommonUtils.getScreenWidth(getContext());
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);

            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        FrameLayout rootView = new FrameLayout(getContext());

        {
            ImageView ivBg = new ImageView(getContext());
            // The background resource is set first; img is then loaded into the same view with
            // disk and memory caching.
            ivBg.setBackgroundResource(getDrawableId("uhi_bg_insert_page_background"));
            ivBg.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader imageLoader = ImageLoader.getInstance();
            String img = info.img;
            ImageViewTarget target = new ImageViewTarget(ivBg);
            ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
            builder.diskCache = true;
            builder.memoryCache = true;
            imageLoader.load(img,
                    target,
                    new ImageOptions(builder),null,null,null);
            rootView.addView(ivBg,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }

        String mark = info.mark;
        // The label is shown only for a non-empty mark, pinned top-start.
        if (!TextUtils.isEmpty(mark)) {
            TextView tvMark = new TextView(getContext());
            tvMark.setGravity(Gravity.CENTER);
            tvMark.setPadding(CommonUtils.dpToPx(getContext(), 10.0F), CommonUtils.dpToPx(getContext(), 4.0F), CommonUtils.dpToPx(getContext(),10.0F), CommonUtils.dpToPx(getContext(), 4.0F));
            tvMark.setTextSize(15.0F);
            tvMark.setText(mark);
            tvMark.setTextColor(Color.WHITE);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The label's rounded background is sized from the measured text: width from
            // measureText, height from the text bounds, with a 10dp radius and translucent black
            // fill.
            Paint textPaint = tvMark.getPaint();
            int textWidth = (int)textPaint.measureText(mark);
            Rect textBound = new Rect();
            textPaint.getTextBounds(mark, 0, mark.length(), textBound);
            int textHeight = (textBound.height());
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            tvMark.setBackground(CommonUtils.createRoundRectDrawable(textWidth, textHeight, CommonUtils.dpToPx(getContext(), 10.0F), Color.parseColor("#44000000"), 0, 1));

            rootView.addView(tvMark, layoutParams);
        }

        ImageView ivClose = new ImageView(getContext());
        // A 30dp square close button at top-end with dp_15 margins; clicking it only dismisses.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CommonUtils.dpToPx(getContext(),30.0F),CommonUtils.dpToPx(getContext(),30.0F));
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        int margin15 = getDimenByName("dp_15");
        layoutParams.setMargins(0,margin15,margin15,0);
        ivClose.setImageDrawable(getDrawableByName("uhi_close_inter_page"));
        ivClose.setBackground(getDrawableByName("emo_app_luck_bg_web_page_close"));
        ivClose.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivClose.setOnClickListener(v -> dismiss());
        rootView.addView(ivClose,layoutParams);

        // Clicking elsewhere opens jumpLink with inviter source inter_<placement>, e.g. gameEnd
        // gives inter_gameEnd and traces home_int_click_ve2. An empty jumpLink does nothing; an
        // unknown placement still opens the link but traces no event.
        rootView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(info.jumpLink)) {
                CommonUtils.openUrl(CommonUtils.appendInviterParam(info.jumpLink,"inter_" + placement));
                String traceEvent = "";
                if("enterApp".equalsIgnoreCase(placement)){
                    traceEvent = "start_int_click_ve2";
                } else if("gameEnd".equalsIgnoreCase(placement)){
                    traceEvent = "home_int_click_ve2";
                } else if("enterWallet".equalsIgnoreCase(placement)){
                    traceEvent = "wallet_int_click_ve2";
                } else {
                    return;
                }
                EmoSdkManager.traceEvent(traceEvent);
            }
        });
  
        setContentView(rootView);
    }
    @Override
    public void show() {
        // On first display super.show() runs onCreate, which sets info, so the null check below
        // sees its result.
        super.show();
        String traceEvent = "";
        // A placement without a config shows nothing (onCreate posts the dismiss), so it is not
        // counted as shown.
        if (info == null) {
            return;
        } else if("enterApp".equalsIgnoreCase(placement)){
            traceEvent = "start_int_show_ve2";
        } else if("gameEnd".equalsIgnoreCase(placement)){
            traceEvent = "home_int_show_ve2";
        } else if("enterWallet".equalsIgnoreCase(placement)){
            traceEvent = "wallet_int_show_ve2";
        } else {
            return;
        }
        EmoSdkManager.traceEvent(traceEvent);
    }
}
