/*
 * Wraps one private SharedPreferences file, named by sharedPrefsFile, that holds app state. It
 * stores plain booleans and ints, question and category lists as Gson JSON strings, and named
 * flags for sound, notifications, premium and a seasonal message. Each call opens the file through
 * the application context. Each write uses apply, which updates the in-memory values at once and
 * writes to disk in the background. Readers return fixed defaults for missing keys, and the flag
 * readers also return false for a null context.
 */
package com.syvidex.drinkandtell.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvidex.drinkandtell.Constants;
import com.syvidex.drinkandtell.model.Category;
import com.syvidex.drinkandtell.model.Question;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SharedPrefsUtils {

    /**
     * Changing this name points every call at a different, empty file.
     */
    public static final String sharedPrefsFile = "com.drinkandtell";

    /**
     * Returns false when the key is absent.
     */
    public static boolean loadBoolean(Context context, String key){
        SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean(key, false);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
     */
    public static void saveBoolToPrefs(Context context, String key, Boolean bool) {
        SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        sharedPrefs.edit().putBoolean(key, bool).apply();
    }

    /**
     * Missing keys read as 0. Category and XmlParserUtil use this for counts keyed by category key
     * or file name.
     */
    public static int loadIntegerFromPrefs(Context context, String key) {
        SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        return sharedPrefs.getInt(key, 0);
    }

    public static void saveIntegerToPrefs(Context context, String key, int i) {
        SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        sharedPrefs.edit().putInt(key, i).apply();
    }

    /**
     * The whole list is stored as one JSON string under key, replacing any earlier value.
     */
    public static void saveListQuestionsToPrefs(Context context, String key, List<Question> questions) {
        SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(questions);

        sharedPrefs.edit().putString(key, json).apply();
    }

    /**
     * Returns null, not an empty list, when nothing is stored under key, so callers must check for
     * null. The TypeToken keeps the element type, so Gson builds Question objects rather than
     * maps.
     */
    public static ArrayList<Question> loadQuestionsFromPrefs(Context context, String key) {
        ArrayList<Question> questions = null;
        SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);

        String json = sharedPrefs.getString(key, null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Question>>(){}.getType();
            questions = gson.fromJson(json, type);
        }
        return questions;
    }

    public static void saveCategories(String key, Context context, List<Category> cats) {
        SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(cats);
        sharedPrefs.edit().putString(key, json).apply();
    }

    /**
     * Unlike loadQuestionsFromPrefs, a missing key gives an empty LinkedList, while a stored list
     * comes back as an ArrayList.
     */
    public static List<Category> loadCategories(Context context, String key){
        List<Category> cats;
        SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);

        String json = sharedPrefs.getString(key, null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Category>>(){}.getType();
            cats = gson.fromJson(json, type);
        }
        else {
            cats = new LinkedList<>();
        }
        return cats;
    }

    /**
     * Sound defaults to off when the key is unset.
     */
    public static Boolean isSoundEnabled(Context context) {
        return context != null ?
                context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean("sound", false)
                : false;
    }

    /**
     * The general notification flag defaults to true when unset, but a null context gives false.
     */
    public static Boolean isNotificationEnabled(Context context) {
        return context != null ?
                context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean("notification", true)
                : false;
    }

    /**
     * Friday and Saturday each have their own key beside the general "notification" one. Here the
     * default is false.
     */
    public static Boolean isFridayNotificationSet(Context context) {
        return context != null ?
                context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean(Constants.PREF_NOTIFICATION_FRIDAY, false)
                : false;
    }

    public static Boolean isSaturdayNotificationSet(Context context) {
        return context != null ?
                context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean(Constants.PREF_NOTIFICATION_SATURDAY, false)
                : false;
    }

    /**
     * NotificationHelper.setAlarmForFridays sets this to true; isFridayNotificationSet reads it
     * back.
     */
    public static void setIsFridayNotificationEnabled(Context context, Boolean isNotificationEnabled) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(Constants.PREF_NOTIFICATION_FRIDAY, isNotificationEnabled).apply();    }

    public static void setIsSaturdayNotificationEnabled(Context context, Boolean isNotificationEnabled) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(Constants.PREF_NOTIFICATION_SATURDAY, isNotificationEnabled).apply();    }

    public static void setIsSoundEnabled(Context context, Boolean isSoundEnabled) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("sound", isSoundEnabled).apply();
    }

    public static void setIsNotificationEnabled(Context context, Boolean isNotificationEnabled) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("notification", isNotificationEnabled).apply();
    }

    public static void setIsPremium(Context context, Boolean isPremium) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("premium", isPremium).apply();
    }

    /**
     * Reads the "premium" key written by setIsPremium, defaulting to false.
     */
    public static Boolean isPremium(Context context) {
        return context != null ?
                context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean("premium", false)
                : false;
    }

    public static void setDidShowChristmasMessage(Context  context, Boolean showedMessage) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("christmas", showedMessage).apply();
    }

    /**
     * Reads the "christmas" key written by setDidShowChristmasMessage, defaulting to false.
     */
    public static Boolean didShowChristmasMessage(Context context) {
        return context != null ?
                context.getApplicationContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean("christmas", false)
                : false;
    }
}
