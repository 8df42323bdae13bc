package helper;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import platform.VersionUtils;

public class VibrationHelper {

    /** Vibrates once for the given time; does nothing on a device without a vibrator. */
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (VersionUtils.isOreoOrLater()) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
