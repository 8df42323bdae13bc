/*
 * Checks that GoogleSignInCache reads the default account from the preferences Google Sign-In
 * uses: first the default account's name, then that account's JSON under a key built from the
 * name.
 */
package app.signin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;

import support.AppTest;

public class GoogleSignInCacheTest extends AppTest {

    @Test
    public void returnsTheStoredDefaultAccountAndNullWithoutOne() {
        GoogleSignInCache cache = GoogleSignInCache.getInstance(app());
        // With nothing stored, there is no account.
        assertNull(cache.getSignInAccount());

        // Stored as Google Sign-In stores the default account: its name, then its JSON by name.
        app().getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE).edit()
                .putString("defaultGoogleSignInAccount", "player@example.com")
                .putString("googleSignInAccount:player@example.com",
                        "{\"id\":\"1077\",\"email\":\"player@example.com\",\"displayName\":\"Player\"}")
                .commit();
        // The cache was made before the write and still sees it, so the account is read when it is
        // asked for.
        assertEquals("player@example.com", cache.getSignInAccount().getEmail());
        assertEquals("1077", cache.getSignInAccount().getId());
    }
}
