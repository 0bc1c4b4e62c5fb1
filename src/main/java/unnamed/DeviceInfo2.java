package unnamed;

import android.content.Context;
import android.provider.Settings.Secure;

import com.uc.platform.DownloadPrefs;
import com.uc.platform.PlatformContext;

import java.util.Locale;

/** The device's identity and language. */
public final class DeviceInfo2 {
    private static String deviceId;

    private DeviceInfo2() {
    }

    /** The system locale as language-COUNTRY, e.g. "en-US" (the language alone when there is no country). */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country == null || country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /**
     * The language the browser shows: the one picked in the settings once the user picked one,
     * otherwise the system language when it is one of HashUtil.LANGUAGE_VALUES, otherwise the first.
     */
    public static String getCurrentLanguage() {
        if (PlatformContext.getContext() != null && DownloadPrefs.isLanguageUserChanged()) {
            String picked = DownloadPrefs.getMultilanguage();
            if (picked != null && picked.length() > 0) {
                return picked;
            }
        }
        String system = HashUtil.getLanguage(getLocale());
        for (String value : HashUtil.LANGUAGE_VALUES) {
            if (value.equals(system)) {
                return value;
            }
        }
        return HashUtil.LANGUAGE_VALUES[0];
    }

    /** false forgets the user's pick, so the system language counts again. */
    public static void setLanguageSelected(boolean selected) {
        DownloadPrefs.setLanguageUserChanged(selected);
    }

    /** The Android id of the device; "" before a context is known. */
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            refresh();
        }
        return deviceId == null ? "" : deviceId;
    }

    /** Reads the device id again. */
    public static synchronized void refresh() {
        Context context = PlatformContext.getContext();
        if (context != null) {
            String id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
            deviceId = id == null ? "" : id;
        }
    }
}
