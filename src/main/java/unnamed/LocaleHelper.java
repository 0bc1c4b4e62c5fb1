package unnamed;

import java.util.Locale;

/**
 * The language code the page engine asks for: the device locale, or English when the locale
 * setting is off.
 */
public final class LocaleHelper {
    public static String[] values = {"en-us"};

    public static void load(boolean useDeviceLocale) {
        Locale locale = useDeviceLocale ? Locale.getDefault() : Locale.US;
        String country = locale.getCountry();
        values = new String[] {(locale.getLanguage() + (country.length() > 0 ? "-" + country : "")).toLowerCase()};
    }
}
