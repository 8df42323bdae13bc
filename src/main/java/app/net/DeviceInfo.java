/*
 * Gathers device, app, network and locale details into one JSON object. buildDeviceInfo drives
 * everything: it calls the small helpers for SIM state, CPU text, advertising id and zero padding,
 * reads Android system services and build constants, and copies many values saved in PrefsStore,
 * each with a default. The advertising id is held in a static field after a successful lookup and
 * also saved to PrefsStore, which serves as the fallback when a lookup fails. Most single lookups
 * swallow their own errors, and anything else thrown stops filling and returns the fields gathered
 * so far.
 */
package app.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import app.log.Logger;

public class DeviceInfo {
    /**
     * Process-wide cache of the advertising id; a null id from a lookup is stored too, and the
     * null check in getAdvertisingId makes the next call retry.
     */
    public static String advertisingId = "";

    /**
     * Left-pads the decimal text of value with zeros up to width characters; longer numbers are
     * written whole, e.g. width 2 turns 5 into 05 and leaves 123 as 123. A minus sign counts
     * toward the width.
     */
    public static void appendPadded(StringBuilder sb, int width, int value) {
        String strNum = Integer.toString(value);
        for (int i = 0; i < width - strNum.length(); i++) {
            sb.append('0');
        }
        sb.append(strNum);
    }

    // reads /proc/cpuinfo; an Intel or AMD cpu hints at an emulator
    public static boolean isX86Cpu() {
        String lowerCase;
        try {
            // Runs cat as a child process and joins all output lines without separators; any
            // failure starting or reading it leaves the text empty, which yields false.
            Process process = new ProcessBuilder(new String[]{"/system/bin/cat", "/proc/cpuinfo"}).start();
            StringBuffer stringBuffer = new StringBuffer();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuffer.append(line);
            }
            bufferedReader.close();
            lowerCase = stringBuffer.toString().toLowerCase();
        } catch (Throwable th) {
            lowerCase = "";
        }
        // Plain substring test on the lower-cased text, so a match can come from any field in the
        // output.
        return lowerCase.contains("intel") || lowerCase.contains("amd");
    }

    /**
     * Only UNKNOWN and ABSENT count as not ready; any other state, such as a locked SIM, returns
     * true.
     */
    public static boolean isSimReady(Context context) {
        int simState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_ABSENT) {
            return false;
        }
        return true;
    }

    /**
     * Returns the trimmed label of this app's own package, or an empty string if the package
     * lookup fails or a step in the chain is null.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(context.getPackageName(), 0).loadLabel(packageManager).toString().trim();
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return "";
        }
    }

    /**
     * Returns the cached id when non-empty, otherwise calls the advertising id client by
     * reflection. That client throws when called from the main thread, and any throw, wrapped by
     * reflection, lands in the catch, which returns the last id saved to PrefsStore or an empty
     * string.
     */
    public static String getAdvertisingId(Context context) {
        if (advertisingId != null && advertisingId.length() > 0) {
            return advertisingId;
        }
        try {
            Object adInfo = AdvertisingIdClient.class.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            String id = (String) adInfo.getClass().getMethod("getId").invoke(adInfo);
            advertisingId = id;
            // Each success persists the id so a later failed lookup can still return it.
            PrefsStore.putString("emo_sdk_device_gaid", id);
            Logger.logInfo("gaid:" + id);
            return id;
        } catch (Throwable th) {
            Logger.logInfo("gaid:get error:" + Log.getStackTraceString(th));
            return PrefsStore.getString("emo_sdk_device_gaid", "");
        }
    }

    /**
     * Fills the object field by field in a fixed order; the outer catch returns it as filled up to
     * the failing step, so later keys such as network or uid are then missing.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        String simCountryIso;
        String simOperator;
        JSONObject info = new JSONObject();
        try {
            info.put("pkg", context.getPackageName());
            String androidId = "";
            // ANDROID_ID stays empty if the settings read throws.
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable ignored) {
            }
            info.put("aid", androidId);
            info.put("gaid", getAdvertisingId(context));
            // Version name and code fall back to 1.0 and 1 when the package info lookup throws.
            String versionName = "1.0";
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Throwable ignored) {
            }
            info.put("pvn", versionName);
            int versionCode = 1;
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Throwable ignored) {
            }
            info.put("pvc", versionCode);
            info.put("sim", isSimReady(context) ? 1 : 0);
            int sdkInt = Build.VERSION.SDK_INT;
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            // A missing port becomes -1; a non-numeric port property throws here and ends the
            // build through the outer catch.
            int port = Integer.parseInt(proxyPort == null ? "-1" : proxyPort);
            // iwp is 1 only when both a proxy host and a port are set.
            info.put("iwp", !TextUtils.isEmpty(proxyHost) && port != -1 ? 1 : 0);
            // The raw offset ignores daylight saving; e.g. 19800000 ms gives 330 minutes and
            // GMT+05:30, while -18000000 ms gives -300, flipped to 300 with sign '-', and
            // GMT-05:00.
            int offsetMinutes = TimeZone.getDefault().getRawOffset() / 60000;
            char sign;
            if (offsetMinutes < 0) {
                offsetMinutes = -offsetMinutes;
                sign = '-';
            } else {
                sign = '+';
            }
            StringBuilder sb = new StringBuilder(9);
            sb.append("GMT");
            sb.append(sign);
            appendPadded(sb, 2, offsetMinutes / 60);
            sb.append(':');
            appendPadded(sb, 2, offsetMinutes % 60);
            info.put("timezone", sb.toString());
            info.put("ism", isX86Cpu() ? 1 : 0);
            info.put("osv", sdkInt);
            info.put("osc", Build.VERSION.RELEASE);
            info.put("mobileOs", "Android");
            // mobile is added only when a non-empty value was saved.
            if (!TextUtils.isEmpty(PrefsStore.getString("uhi_user_mobile", ""))) {
                info.put("mobile", PrefsStore.getString("uhi_user_mobile", ""));
            }
            info.put("mobileName", Build.DEVICE);
            info.put("mobileBrand", Build.BRAND);
            info.put("mobileModel", Build.MODEL);
            // SIM country is preferred; the locale's country replaces it only if the telephony
            // call throws, and an empty result is sent as unknown.
            try {
                simCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            } catch (Exception e) {
                simCountryIso = Locale.getDefault().getCountry();
            }
            info.put("country", TextUtils.isEmpty(simCountryIso) ? "unknown" : simCountryIso.toLowerCase());
            info.put("localtimestamp", System.currentTimeMillis());
            try {
                // A null telephony manager or a thrown call both yield an empty operator string.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    simOperator = telephonyManager.getSimOperator();
                } else {
                    simOperator = "";
                }
            } catch (Exception e) {
                Logger.logError("EmoBaseDeviceInfo-getSimOper:" + e.getMessage());
                simOperator = "";
            }
            info.put("isp", simOperator);
            // Stays unknown with no active network or with a type other than wifi or mobile.
            String network = "unknown";
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    network = "wifi";
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    switch (activeNetworkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            network = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            network = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            network = "4G";
                            break;
                        default:
                            // Mobile subtypes not listed above are matched by name, ignoring case;
                            // TD-SCDMA, WCDMA and CDMA2000 map to 3G and any other name is sent
                            // unchanged.
                            if (activeNetworkInfo.getSubtypeName().equalsIgnoreCase("TD-SCDMA") || activeNetworkInfo.getSubtypeName().equalsIgnoreCase("WCDMA") || activeNetworkInfo.getSubtypeName().equalsIgnoreCase("CDMA2000")) {
                                network = "3G";
                                break;
                            } else {
                                network = activeNetworkInfo.getSubtypeName();
                                break;
                            }
                    }
                }
            }
            info.put("network", network);
            info.put("language", Locale.getDefault().getLanguage());
            // A null wifi service or connection info here throws into the outer catch, which drops
            // all remaining keys.
            info.put("device", ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
            info.put("location", PrefsStore.getString("emo_location", ""));
            info.put("pn", PrefsStore.getString("emo_sdk_pn", "EMO"));
            info.put("pc", "EMO_SDK");
            info.put("gc", PrefsStore.getString("emo_sdk_channel", "emo_sdk"));
            info.put("sovc", PrefsStore.getInt("emo_sdk_class_version", 1));
            info.put("ivu", 0);
            info.put("fcm_token", PrefsStore.getString("emo_firebase_push_token", ""));
            info.put("svc", PrefsStore.getInt("uhi_sdk_class_version_code", 1));
            info.put("rvc", PrefsStore.getInt("key_res_version", 1));
            info.put("svn", PrefsStore.getString("uhi_sdk_class_version_name", "1.8.1"));
            info.put("lsvc", PrefsStore.getString("emo_sdk_resource_version_name", "8.1"));
            // Device values written earlier under camel-case keys are written again under
            // underscore keys, and the channel again as channelId, so the object carries both
            // spellings.
            info.put("mobile_os", "Android");
            info.put("mobile_name", Build.DEVICE);
            info.put("mobile_brand", Build.BRAND);
            info.put("mobile_model", Build.MODEL);
            info.put("channelId", PrefsStore.getString("emo_sdk_channel", "emo_sdk"));
            info.put("token", PrefsStore.getString("emo_user_token", ""));
            // The saved numeric user id is sent as a string, 0 when none was saved.
            info.put("userId", "" + PrefsStore.getInt("uhi_user_id", 0));
            info.put("rv", PrefsStore.getString("emo_local_refer", ""));
            // uid prefers the saved value and falls back to ANDROID_ID, or to an empty string if
            // reading it throws.
            String uidFallback = "";
            try {
                uidFallback = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable ignored) {
            }
            info.put("uid", PrefsStore.getString("emo_earn_user_uid", uidFallback));
            return info;
        } catch (Exception e) {
            Logger.logError("EmoBaseDeviceInfo-deviceInfoData:" + e.getMessage());
            Logger.logError("EmoBaseDeviceInfo:" + e.getMessage() + "-deviceInfoData2:" + info.toString());
            return info;
        }
    }
}
