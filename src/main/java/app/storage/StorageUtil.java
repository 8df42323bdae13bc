/*
 * Returns the absolute path of the activity's app-specific external files directory root.
 */
package app.storage;

import android.app.Activity;

public class StorageUtil {

  public static String getExternalFilesPath(Activity context) {
    return context.getExternalFilesDir("").getAbsolutePath();
  }
}
