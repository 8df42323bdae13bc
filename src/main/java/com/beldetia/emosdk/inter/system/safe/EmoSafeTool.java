/*
 * Derives names from strings. In a debuggable build the input comes back unchanged; otherwise it
 * becomes "S" followed by the uppercase hex MD5 of the package name joined with the input.
 * SafeClassName puts the package name and a dot in front of that result. The debug check, hex
 * encoding and MD5 helpers are public and also usable on their own.
 */
package com.beldetia.emosdk.inter.system.safe;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EmoSafeTool {
    /**
     * @param string      需要安全化的字符
     * @param context     上下文
     * @param packageName APP包名
     * @return 返回加密后的字符串
     */
    public static String SafeString(String string, Context context, String packageName) {
        // 如果是Debug模式 直接返回原始字符
        if (isApkInDebug(context)) {
            return string;
        } else {
            // The package name goes before the input in the hash input. A 16-byte MD5 digest gives
            // 32 hex characters, so the result is always 33 characters long.
            return "S" + stringMD5(packageName + string);
        }
    }

    /**
     * @param string  需要安全化的字符
     * @param context 上下文
     * @return 返回加密后的字符串
     */
    public static String SafeString(String string, Context context) {
        // Uses the calling context's own package name, so the same input gives different results
        // in different apps.
        return SafeString(string, context, context.getPackageName());
    }

    /**
     * @param class1  需要安全类名
     * @param context 上下文
     * @return 返回加密后的类名
     */
    public static String SafeClassName(String class1, Context context) {
        // Example: with package a.b and a release build, the result is "a.b.S" followed by the 32
        // hex characters of MD5("a.b" + class1).
        return context.getPackageName() + "." + SafeString(class1, context);
    }

    /**
     * 判断一个apk是否debug版
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE is set when the app is marked debuggable. Any exception while
            // reading it counts as a release build.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @param buffer 字节数组
     * @return 十六进制字符串
     */
    public static String byteArrayToHex(byte[] buffer) {
        char[] hexdigits = new char[]{
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'
        };
        char str[] = new char[buffer.length * 2];
        int k = 0;
        for (byte b : buffer) {
            // Takes the high nibble first. >>> promotes the byte to a sign-extended int, and & 0xf
            // keeps only the former bits 4 to 7, so byte 0xAB gives 'A' then 'B'.
            str[k++] = hexdigits[b >>> 4 & 0xf];
            str[k++] = hexdigits[b & 0xf];
        }
        return new String(str);
    }

    public static String stringMD5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            messageDigest.update(string.getBytes());
            return byteArrayToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

}
