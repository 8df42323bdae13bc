/*
 * Reads the cached Google sign-in account from a private preferences file through one process-wide
 * instance. getSignInAccount first reads the default account name, then reads the JSON stored
 * under a key built from that name and parses it. A static lock guards creation of the instance
 * and an instance lock guards each read.
 */
package app.signin2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.common.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class GoogleSignInCache {

  private final SharedPreferences prefs;

  /** Guards reads from {@link #prefs}. */
  private final Lock cacheLock = new ReentrantLock();

  private static final Lock lock = new ReentrantLock();

  private static GoogleSignInCache instance;

  private static final String buildKey(String prefix, String name) {
    // Capacity is the prefix length, plus one for the colon, plus the name length;
    // buildKey("googleSignInAccount", "x") gives googleSignInAccount:x.
    return new StringBuilder((prefix.length() + 1) + String.valueOf(name).length())
        .append(prefix)
        .append(":")
        .append(name)
        .toString();
  }

  GoogleSignInCache(Context context) {
    prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
  }

  public static GoogleSignInCache getInstance(Context applicationContext) {
    Preconditions.checkNotNull(applicationContext);
    lock.lock();
    try {
      if (instance == null) {
        // Stores the application context, so the instance does not keep the caller's activity
        // alive.
        instance = new GoogleSignInCache(applicationContext.getApplicationContext());
      }
      return instance;
    } finally {
      lock.unlock();
    }
  }

  public GoogleSignInAccount getSignInAccount() {
    String accountName = readString("defaultGoogleSignInAccount");
    if (!TextUtils.isEmpty(accountName)) {
      String stringifyAccountJson = readString(buildKey("googleSignInAccount", accountName));
      if (stringifyAccountJson != null) {
        try {
          return GoogleSignInAccount.fromJson(stringifyAccountJson);
        } catch (JSONException e) {
        }
      }
    }
    // Returns null when there is no default name, no stored JSON, or the JSON fails to parse.
    return null;
  }

  protected final String readString(String key) {
    this.cacheLock.lock();
    try {
      return this.prefs.getString(key, null);
    } finally {
      this.cacheLock.unlock();
    }
  }
}
