/*
 * Backs a ContentProvider that holds no data: onCreate reports success so the provider starts,
 * query, getType and insert return null, and delete and update report zero rows changed. The
 * provider passed in is only stored.
 */
package provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.beldetia.emosdk.inter.system.EmoBaseContentProviderApi;

/**
 * The SDK provider holds no data: it only reports a successful start.
 */
public class ContentProviderApi implements EmoBaseContentProviderApi {
    public final ContentProvider provider;

    public ContentProviderApi(ContentProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Zero rows affected, since there is nothing stored to delete or update.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
