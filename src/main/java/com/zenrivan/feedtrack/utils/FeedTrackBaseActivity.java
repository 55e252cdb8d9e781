/*
 * Applies the language chosen in settings to activities built on this class. attachBaseContext
 * wraps the new context with the settings language, resolving "default" to the device's system
 * language. onResume compares the same resolved language with the one the activity shows, and on a
 * mismatch calls recreate, which runs attachBaseContext again.
 */
package com.zenrivan.feedtrack.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrivan.feedtrack.Settings;

import java.util.Locale;

public class FeedTrackBaseActivity extends AppCompatActivity {

    private Settings settings;
    private boolean langChangeNeeded = false;

    @Override
    protected void onResume() {
        super.onResume();
        //get settings and compare locale (systemlocale default or from settings)
        // - changing activitys locale
        settings = new Settings(PreferenceManager.getDefaultSharedPreferences(this), this);
        String settingsLocale = settings.getLanguage();
        String currActivityLocale = getResources().getConfiguration().locale.getLanguage();
        if(settingsLocale.equals("default")){ //here set up default language
            settingsLocale = getSystemLocale(this).getLanguage();
        }
        // Example: a setting of "de" while the activity shows "en" gives true and recreates.
        // "default" on an "en" system with an "en" activity gives false. An empty setting never
        // triggers a recreate.
        langChangeNeeded = !settingsLocale.equals(currActivityLocale) && !settingsLocale.isEmpty();
        if(langChangeNeeded){
            settings.setLangChangeDone(true);
            Log.i("LANG", "Language was updated for activity " + this.getClass().getSimpleName());
            this.recreate();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // - changing app language
        settings = new Settings(PreferenceManager.getDefaultSharedPreferences(newBase), newBase);
        String locale = settings.getLanguage();
        if(locale.equals("default"))
            locale = getSystemLocale(newBase).getLanguage();


        super.attachBaseContext(FTContextWraper.wrap(newBase, locale));
    }

    //checks whether app setting and system language are the same
    protected boolean languageDiffers(Context context){
        // Compares the raw setting value, without resolving "default", against the system language
        // code.
        settings = new Settings(PreferenceManager.getDefaultSharedPreferences(context), context);
        String locale = settings.getLanguage();
        Log.i("LANG","Settings locale is - "+locale);
        return !getSystemLocale(context).getLanguage().equals(locale) ;
    }

    /**
     * Reads the device-wide configuration from Resources.getSystem(), so an app-level locale
     * override does not affect it. On Android N and later, the first entry of the locale list is
     * used.
     */
    public static Locale getSystemLocale(Context ctx){
        Locale locale = null;
        Configuration config = Resources.getSystem().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = config.getLocales().get(0);
        else
            locale = config.locale;
        Log.i("LANG","System locale is - "+locale.getLanguage());
        return locale;
    }
}
