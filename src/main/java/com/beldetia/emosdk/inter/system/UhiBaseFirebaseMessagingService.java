/*
 * Firebase messaging service that lets the base class handle each push message and new token
 * first, then passes it to the manager in CommonUtils.sdkManager. If no manager is set at that
 * moment, the message or token is not passed on and is not kept for later.
 */
package com.beldetia.emosdk.inter.system;

import com.beldetia.emosdk.inter.EmoBaseManagerInterface;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.CommonUtils;

public class UhiBaseFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() { super.onCreate(); }

    @Override
    public void onMessageReceived(RemoteMessage msg) {
        super.onMessageReceived(msg);
        EmoBaseManagerInterface emoBaseManager = CommonUtils.sdkManager;
        if(emoBaseManager != null) {
            emoBaseManager.onPushMsg(msg);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        EmoBaseManagerInterface emoBaseManager = CommonUtils.sdkManager;
        if(emoBaseManager != null) {
            emoBaseManager.onNewToken(token);
        }
    }
}
