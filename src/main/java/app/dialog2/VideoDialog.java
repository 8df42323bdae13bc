/*
 * Plays a bundled MP4 asset full-screen in a dialog, with a close button in the top-end corner.
 * onCreate builds the view tree in code and copies the asset into the cache directory unless a
 * copy already exists. If the copy succeeds, it points the VideoView at the file and starts
 * playback once prepared. show starts playback if the view exists and is idle. dismiss stops
 * playback and releases the view, so the public videoView field is null after dismissal.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.log.Logger;
import app.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoDialog extends AlertDialog {

    public VideoDialog(Context context) {
        super(context);
    }

    public VideoView videoView;

    /**
     * The window closes first; then playback stops and the view is detached and dropped. A second
     * dismiss skips this block because videoView is already null.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (videoView != null) {
            videoView.stopPlayback();
            CommonUtils.removeFromParent(videoView);
            videoView = null;
        }
    }



    @Override
    public void show() {
        // On the first show, super.show runs onCreate, so videoView exists by this check. After a
        // dismiss it is null, and showing again starts nothing.
        super.show();
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frame stacks the close image over the VideoView, both filling the same area.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        videoView = new VideoView(getContext());
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(videoView);

        ImageView closeImg = new ImageView(getContext());
        // Example: if the first dimension resolves to 80 px, the button is 80×80 with the second
        // dimension as padding on each side. After the halving below, it gets 40 px top and right
        // margins.
        int closeSize = ResourceLoader.getDimenByName("dp_40");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        layoutParams.gravity = Gravity.END;
        int padding = ResourceLoader.getDimenByName("dp_5");
        closeImg.setPadding(padding, padding, padding, padding);
        closeSize /= 2;
        layoutParams.setMargins(0, closeSize, closeSize, 0);
        closeImg.setLayoutParams(layoutParams);
        closeImg.setBackgroundResource(ResourceLoader.getDrawableId("emo_app_luck_bg_web_page_close"));
        closeImg.setImageResource(ResourceLoader.getDrawableId("uhi_close_inter_page"));
        closeImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        frameLayout.addView(closeImg);

        setContentView(frameLayout);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // setVideoPath below needs a file system path, so the asset is first written as a file in
        // the cache directory. ok stays TRUE when the file already exists or is copied without an
        // IOException.
        String dir = getContext().getCacheDir().getAbsolutePath();
        Boolean ok = Boolean.TRUE;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        // 先复制到缓存目录
        try {
            File videoFile = new File(dir + "/referral_video.mp4");
            // An existing file is reused as is, so copying happens on the first open, or again
            // after a failed copy deleted the file.
            if (!videoFile.exists()) {
                // The asset is read through the module context's resources, not through the
                // dialog's own context.
                inputStream = ModuleManager.INSTANCE.context.getResources().getAssets().open("referral_video.mp4");
                File dirs = new File(dir);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                fos = new FileOutputStream(dir + "/referral_video.mp4");
                byte[] buffer = new byte[1024];
                int byteCount;
                // read returns -1 at end of stream, which ends the loop. For example, a 2500-byte
                // asset is written as 1024, 1024 and 452 bytes.
                while ((byteCount = inputStream.read(buffer)) > 0) {// 循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                }
                fos.flush();// 刷新缓冲区
                fos.close();
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ok = Boolean.FALSE;
            // A partly written copy is removed, so the next open copies the asset again.
            new File(dir, "referral_video.mp4").delete();
        } finally {
            // These cover the exception path, where the explicit closes above were never reached;
            // after a successful copy they close streams already closed.
            CommonUtils.closeQuietly(fos);
            CommonUtils.closeQuietly(inputStream);
        }

        // If the copy failed, no video path is set, and the dialog shows only the black window and
        // the close button.
        if (ok) {
            String path = new File(getContext().getCacheDir().getAbsolutePath(), "referral_video.mp4").getAbsolutePath();
            Logger.logWarn("UhiMediaDialog,"+path);
            videoView.setVideoPath(path);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts as soon as the media is ready, independently of the start
                    // call in show.
                    mp.start();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.logWarn("UhiMediaDialog,onError："+what+":::"+extra);
                    // Returning false lets VideoView go on with its default error handling after
                    // the error is logged.
                    return false;
                }
            });
        }

        //让dialog占满宽度；适配全面屏凹槽、挖孔屏无边框
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = CommonUtils.getScreenWidth(getContext());
            // Unlike the other dialogs, height is also set to the full screen and the background
            // is opaque black, so the video is framed by black.
            lp.height = CommonUtils.getScreenHeight(getContext());
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
