/*
 * Keeps every subclass activity in the language picked in settings. The choice is stored as a
 * display name under the "language" key of the default shared preferences. getLocale turns that
 * name into a Locale, setLocale puts it into the resources configuration at creation, and onStart
 * and onRestart together recreate the activity when the stored choice changed while it was
 * stopped.
 */
package com.syvidex.drinkandtell;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    /**
     * Locale the resources reported when the activity last became visible; onRestart compares the
     * stored preference against it.
     */
    private Locale mCurrentLocale;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLocale();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCurrentLocale = getResources().getConfiguration().locale;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Locale locale = getLocale(getApplicationContext());

        // A language picked on another screen while this one sat in the back stack is caught here,
        // and recreate rebuilds the views with the new strings.
        if (!locale.equals(mCurrentLocale)) {
            mCurrentLocale = locale;
            recreate();
        }
    }

    /**
     * Only stores the name; nothing changes on screen until setLocale or onRestart runs.
     */
    public static void changeLocale(Context context, String language) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("language", language).apply();
    }

    public static Locale getLocale(Context context) {
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "English");

        // The match is exact and case-sensitive. Any other string, e.g. "de", is passed unchanged
        // to Locale, and with no stored value the default "English" gives "en".
        switch (lang) {
            case "English": {
                lang = "en";
                break;
            }
            case "Deutsch": {
                lang = "de";
                break;
            }
            case "FRANÇAIS": {
                lang = "fr";
                break;
            }
            case "Português": {
                lang = "pt";
                break;
            }
            case "Nederlands": {
                lang = "nl";
                break;
            }
            case "Italiano": {
                lang = "it";
                break;
            }
            case "한국어": {
                lang = "ko";
                break;
            }
            case "Español": {
                lang = "es";
                break;
            }
        }
        return new Locale(lang);
    }

    public void setLocale() {
        Resources res = getResources();
        Configuration config = res.getConfiguration();

        Locale locale = getLocale(getApplicationContext());

        // The configuration is written only when the locale actually differs.
        if (!config.locale.equals(locale)) {
            config.locale = locale;
            res.updateConfiguration(config, null);
        }
    }
}
