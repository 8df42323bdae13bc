/*
 * Shows a full-width reward dialog that the back key cannot cancel. Its dismissal first shrinks
 * the content to its centre, and only then is the window closed. onCreate inflates the layout,
 * widens the window, keeps the title, number and close views in public fields, and reveals the
 * close icon after a delay. setRewardText fills the title and number views once they exist. Each
 * show and each close click records a tracking event.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.bridge.ResourceLoader;
import app.util.CommonUtils;

import com.beldetia.emosdk.EmoSdkManager;

public class TaskRewardDialog extends AlertDialog {
    public TaskRewardDialog(Context context) {
        super(context);
    }

    public ImageView closeView;
    public TextView titleView;
    public TextView numberView;
    public View contentView;

    /**
     * The same text goes into two different formatted string resources, one per view. Before
     * onCreate runs both fields are null, so the call does nothing; to take effect it must come
     * after show. For example, passing "50" fills both patterns with "50".
     */
    public void setRewardText(String text) {
        if (titleView != null) {
            titleView.setText(ResourceLoader.getFormattedString("uhi_args_task_reward", text));
        }
        if (numberView != null) {
            numberView.setText(ResourceLoader.getFormattedString("uhi_prefix_add_awd", text));
        }
    }

    @Override
    public void dismiss() {
        // The close icon is hidden first, so it cannot be tapped again while the shrink animation
        // runs.
        closeView.setVisibility(View.INVISIBLE);
        // Scales from full size to zero on both axes around the view's centre (0.5 of its own
        // width and height), accelerating over 500 ms.
        Animation moveAnimation = new ScaleAnimation(
                1.0f, 0.0f,
                1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        moveAnimation.setDuration(500L);
        moveAnimation.setRepeatCount(0);
        // fillAfter keeps the content at zero size after the last frame, so it does not flash back
        // to full size before the window closes.
        moveAnimation.setFillAfter(true);
        moveAnimation.setInterpolator(new AccelerateInterpolator());
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the AlertDialog dismiss directly; calling this class's dismiss here would
                // start the animation again instead of closing.
                TaskRewardDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(moveAnimation);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in contentView because dismiss animates this same view.
        contentView = LayoutInflater.from(getContext()).inflate(ResourceLoader.getLayoutId("dialog_task_reward"), null);
        setContentView(contentView);

        //让dialog占满宽度；适配全面屏凹槽、挖孔屏无边框
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = CommonUtils.getScreenWidth(getContext());
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //设结1：关闭返回键取消
        setCancelable(false);

        ImageView iconView = contentView.findViewById(ResourceLoader.getViewIdByName("iv_icon"));

        View contentContainerView = contentView.findViewById(ResourceLoader.getViewIdByName("ll_content"));

        titleView = contentView.findViewById(ResourceLoader.getViewIdByName("tv_title"));

        numberView = contentView.findViewById(ResourceLoader.getViewIdByName("tv_number"));

        closeView = contentView.findViewById(ResourceLoader.getViewIdByName("iv_close"));
        CommonUtils.setInvisible(closeView);
        // As in the other dialogs, the close icon appears and becomes clickable only 1000 ms after
        // onCreate. A tap records a close event before the animated dismiss starts.
        closeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.setVisible(closeView);
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EmoSdkManager.traceEvent("task_aleart_close");
                        dismiss();
                    }
                };
                if (closeView != null) {
                    closeView.setOnClickListener(l);
                }
            }
        }, 1000);
    }

    @Override
    public void show() {
        // The show event is recorded after super.show, so it is logged only once the dialog has
        // been shown.
        super.show();
        EmoSdkManager.traceEvent("task_aleart_show");
    }
}
