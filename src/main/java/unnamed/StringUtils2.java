package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.uc.platform.PlatformContext;

/**
 * StringUtils under its second name (its static helpers are reached through this one too), with
 * the few helpers only these callers use.
 */
public final class StringUtils2 extends StringUtils {
    private StringUtils2() {
    }

    /** Some non-white-space text. */
    public static boolean hasText(String s) {
        return !isBlank(s);
    }

    /** value's text; "" for null. */
    public static String toText(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Whether version is this installation's version code (false when it cannot be read). */
    public static boolean isCurrentVersion(int version) {
        Context context = PlatformContext.getContext();
        if (context == null) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode == version;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
