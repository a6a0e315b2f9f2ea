package com.netease.mpay.oversea.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

public class Utils {
    /**
     * The Locale of a language tag such as "ja" or "zh-TW"; no language gives the default one.
     */
    public static Locale changeLocale(String language) {
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        }
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    /**
     * Applies the language to the context's resources; with no language they are left as they are.
     */
    public static void changeLanguage(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(changeLocale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
