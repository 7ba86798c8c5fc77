package com.zalnetor.v;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the language kept in the default preferences under "lang" to a context. "device" (or
 * nothing stored) keeps the device's own language; any other value is a code such as "ar" or
 * "en_US".
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang", "device");
        if (lang == null || lang.trim().equals("") || lang.trim().equals("device")) {
            return context;
        }
        return setLocale(context, lang);
    }

    /**
     * Returns a context whose resources use the given language; "en_US" gives language "en" and
     * country "US".
     */
    public static Context setLocale(Context context, String language) {
        String[] parts = language.trim().split("[_-]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.createConfigurationContext(config);
        }
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }
}
