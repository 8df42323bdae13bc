// Stand-in for Google Play services' Status (outcome of an API call, carried by app.result.Result).
package com.google.android.gms.common.api;

public final class Status {
}
