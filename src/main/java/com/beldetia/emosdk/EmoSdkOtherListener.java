/*
 * Generic callback that takes a key and a string map and returns a string map.
 */
package com.beldetia.emosdk;

import java.util.Map;

public interface EmoSdkOtherListener {

    Map<String,String> onCallBack(String key, Map<String,String> param);
}
