/*
 * Shows a full-width dialog inflated from a named layout, which the back key cannot cancel and
 * whose close icon appears only after a delay. onCreate inflates the view and widens the window.
 * It then looks up the icon, description and button views by name and stores them in public
 * fields. Last, it schedules the close icon's reveal. These fields stay null until onCreate has
 * run.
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
import android.widget.ImageView;
import android.widget.TextView;

import app.bridge.ResourceLoader;
import app.util.CommonUtils;

public class CommitFailDialog extends AlertDialog {
    public CommitFailDialog(Context context) {
        super(context);
    }

    public ImageView iconView;
    public TextView descView;
    public TextView buttonView;
    public ImageView closeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(
                ResourceLoader.getLayoutId("dialog_commit_fail"), null);
        setContentView(view);

        //让dialog占满宽度；适配全面屏凹槽、挖孔屏无边框
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is set to the full screen width. The transparent background drops the default
            // dialog frame so only the inflated layout is drawn, and FLAG_FULLSCREEN hides the
            // status bar while the dialog shows.
            lp.width = CommonUtils.getScreenWidth(getContext());
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //设结1：关闭返回键取消
        setCancelable(false);

        // Views are resolved by resource name at runtime, so a name missing from the layout leaves
        // the matching field null.
        iconView = view.findViewById(ResourceLoader.getViewIdByName("iv_icon_by_mode"));

        descView = view.findViewById(ResourceLoader.getViewIdByName("tv_desc"));

        buttonView = view.findViewById(ResourceLoader.getViewIdByName("tv_btn"));

        closeView = view.findViewById(ResourceLoader.getViewIdByName("iv_close"));
        // The close icon starts hidden. The Runnable posted 1000 ms later shows it and only then
        // attaches the dismiss listener. Back is disabled above, so for the first second the
        // dialog cannot be closed at all.
        CommonUtils.setInvisible(closeView);
        closeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.setVisible(closeView);
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                };
                if (closeView != null) {
                    closeView.setOnClickListener(l);
                }
            }
        }, 1000);
    }
}
