/*
 * Bridges an Android content provider to the SDK. onCreate runs the SDK initialization unless
 * another caller is already running it, then asks the manager shared in CommonUtils for a provider
 * API bound to this provider. Every other provider call forwards to that API and returns 0 or null
 * when none was obtained, so the provider stays empty until onCreate binds an API.
 */
package com.norvalia.king.racco;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.beldetia.emosdk.inter.system.EmoBaseContentProviderApi;

import app.bridge.EmoSdkManager2;
import app.util.CommonUtils;
import guard.SdkInitGuard;

/**
 * Initializes the SDK once and forwards provider calls to the SDK's provider API.
 */
public class SdkContentProvider extends ContentProvider {
    /**
     * Set only in onCreate; it stays null when no SDK manager exists or the manager returns no
     * provider API, which turns every forwarded call into a no-op.
     */
    private EmoBaseContentProviderApi mEmoSdkProviderApi;

    
    public SdkContentProvider() {
    }

    
    
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (this.mEmoSdkProviderApi != null) {
          return mEmoSdkProviderApi.delete(uri, selection, selectionArgs);
        }
        return 0;
    }

    
    public String getType(Uri uri) {
        if (this.mEmoSdkProviderApi != null) {
          return mEmoSdkProviderApi.getType(uri);
        }
        return null;
    }

    
    
    public Uri insert(Uri uri, ContentValues values) {
        if (this.mEmoSdkProviderApi != null) {
          return mEmoSdkProviderApi.insert(uri, values);
        }
        return null;
    }

    
    public boolean onCreate() {
        Context context = getContext();
        if (null != context) {
            // getAndSet(true) lets only the caller that finds the flag clear run initialization; a
            // caller that finds it set skips straight to fetching the provider API.
            if (!SdkInitGuard.initializing.getAndSet(true)) {
                synchronized (SdkInitGuard.class) {
                    try {
                        Log.i("EmoSdkLog","emo-sdk-init-begin");
                        EmoSdkManager2 manager = new EmoSdkManager2();
                        // The manager is stored in CommonUtils before initSdk runs, so later
                        // lookups still find it even if initSdk throws.
                        CommonUtils.sdkManager = manager;
                        manager.initSdk(context);
                        Log.i("EmoSdkLog","emo-sdk-init-end");
                    } catch (Throwable throwable) {
                        String message = throwable.getMessage();
                        Log.e("EmoSdkLog","emo-sdk-initialize error:" + message);
                    }
                }
                // Clearing the flag after the block lets a later onCreate run initialization
                // again.
                SdkInitGuard.initializing.set(false);
            }
        }
        // Reset first so a repeated onCreate never keeps an API from an earlier manager.
        this.mEmoSdkProviderApi = null;
        if (CommonUtils.sdkManager != null) {
            this.mEmoSdkProviderApi = CommonUtils.sdkManager.providerApi(this);
        }
        if (null != this.mEmoSdkProviderApi) {
          return mEmoSdkProviderApi.onCreate();
        }
        return false;
    }

    
    
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (this.mEmoSdkProviderApi != null) {
          return mEmoSdkProviderApi.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        
    return null;
    }

    
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (this.mEmoSdkProviderApi != null) {
         return mEmoSdkProviderApi.update(uri, values, selection, selectionArgs);
        }
        return 0;
    }

}
