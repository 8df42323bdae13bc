// Stand-in for Firebase Cloud Messaging's message type. Nothing delivers messages; the app only
// passes it along.
package com.google.firebase.messaging;

public class RemoteMessage {
}
