package helper;

import java.util.Locale;

public class LocaleHelper {

    /** Language code of the device's default locale, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
