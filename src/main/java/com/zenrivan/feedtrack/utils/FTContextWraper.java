package com.zenrivan.feedtrack.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Wraps a context so that its resources use the language chosen in settings.
 */
public class FTContextWraper extends ContextWrapper {

    public FTContextWraper(Context base) {
        super(base);
    }

    public static Locale getCurrentLocale(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return config.getLocales().get(0);
        else
            return config.locale;
    }

    /**
     * An empty language leaves the context's configuration as it is.
     */
    public static FTContextWraper wrap(Context context, String language) {
        if (!language.isEmpty()) {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(new Locale(language));
            context = context.createConfigurationContext(config);
        }
        return new FTContextWraper(context);
    }
}
