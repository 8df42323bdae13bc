/*
 * Mirrors the six ContentProvider entry points with the platform's own signatures, so
 * SdkContentProvider can forward each call one to one to an implementation.
 */
package com.beldetia.emosdk.inter.system;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The SDK's side of SdkContentProvider, which forwards each call here.
 */
public interface EmoBaseContentProviderApi {
    boolean onCreate();

    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    String getType(Uri uri);

    Uri insert(Uri uri, ContentValues values);

    int delete(Uri uri, String selection, String[] selectionArgs);

    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
}
