// Stand-in for Firebase Installations' InstallationTokenResult (an auth token of this install).
package com.google.firebase.installations;

public class InstallationTokenResult {
}
