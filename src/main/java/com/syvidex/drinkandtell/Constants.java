/*
 * Central catalogue of the game's question decks, plus the string keys and numbers the rest of the
 * app shares. getFreePacks builds the six free decks (ids 1–6) and getPaidPacks the eight paid
 * ones (ids 7–14). Each deck is a new Category with a title localized through the given Context, a
 * question file name, a color and two image names. getCategories joins both lists in that order,
 * and the two lookup methods search the joined list. The remaining constants are preference keys,
 * in-app product SKUs, ad settings and extra free question file names.
 */
package com.syvidex.drinkandtell;

import android.content.Context;

import com.syvidex.drinkandtell.model.Category;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Constants {

    /**
     * Free decks come first, so positions 0..5 are free and 6..13 paid; every call builds a new
     * list of new Category objects.
     */
    public static List<Category> getCategories(Context context) {
        List<Category> result = new LinkedList<>();

        result.addAll(getFreePacks(context));
        result.addAll(getPaidPacks(context));

        return result;
    }

    public static List<Category> getFreePacks(Context context) {
        List<Category> result = new LinkedList<>();

        // The same file constant is passed twice, so both file arguments name one question file;
        // the last two strings are image names, "large" then "small".
        result.add(new Category(1, context.getString(R.string.category_love), CAT_LOVE_FILE, CAT_LOVE_FILE, R.color.cat_love, "cat_love_large", "cat_love_small"));
        result.add(new Category(2, context.getString(R.string.category_sex), CAT_SEX_FILE, CAT_SEX_FILE, R.color.cat_sex, "cat_sex_large", "cat_sex_small"));
        result.add(new Category(3, context.getString(R.string.category_mortality), CAT_MORTALITY_FILE, CAT_MORTALITY_FILE, R.color.cat_morality, "cat_life_large", "cat_life_small"));
        result.add(new Category(4, context.getString(R.string.category_personality), CAT_PERSONALITY_FILE, CAT_PERSONALITY_FILE, R.color.cat_personality, "cat_personality_large", "cat_personality_small"));
        result.add(new Category(5, context.getString(R.string.category_ethics), CAT_ETHICS_FILE, CAT_ETHICS_FILE, R.color.cat_philosophy, "cat_ethics_large", "cat_ethics_small"));
        result.add(new Category(6, context.getString(R.string.category_user_generated), CAT_USER_FILES, CAT_USER_FILES, R.color.red, "cat_user_large", "cat_user_small"));

        return result;
    }

    public static List<Category> getPaidPacks(Context context) {
        List<Category> result = new LinkedList<>();
        // Paid decks cycle through the same six colors in the same order as the free ones, so deck
        // 7 matches deck 1, deck 12 matches deck 6 and deck 13 matches deck 1 again.
        result.add(new Category(7, context.getString(R.string.category_relationships), CAT_RELATIONSHIPS_FILES, CAT_RELATIONSHIPS_FILES, R.color.cat_love, "cat_relationships_large", "cat_relationships_small"));
        result.add(new Category(8, context.getString(R.string.category_adultsonly), CAT_ADULTSONLY_FILES, CAT_ADULTSONLY_FILES, R.color.cat_sex, "cat_adults_only_large", "cat_adults_only_small"));
        result.add(new Category(9, context.getString(R.string.category_outrageous), CAT_OUTRAGEOUS_FILES, CAT_OUTRAGEOUS_FILES, R.color.cat_morality, "cat_outrageous_large", "cat_outrageous_small"));
        result.add(new Category(10, context.getString(R.string.category_wouldyourather), CAT_WOULDURATHER_FILES, CAT_WOULDURATHER_FILES, R.color.cat_personality, "cat_wouldyourather_large", "cat_wouldyourather_small"));
        result.add(new Category(11, context.getString(R.string.category_mixed), CAT_MIXED_FILES, CAT_MIXED_FILES, R.color.cat_philosophy, "cat_mixed_large", "cat_mixed_small"));
        result.add(new Category(12, context.getString(R.string.category_pop), CAT_POP_FILES, CAT_POP_FILES, R.color.red, "cat_pop_large", "cat_pop_small"));
        result.add(new Category(13, context.getString(R.string.category_politics), CAT_POLITICS_FILES, CAT_POLITICS_FILES, R.color.cat_love, "cat_politics_large", "cat_politics_small"));
        result.add(new Category(14, context.getString(R.string.category_embarrassing), CAT_EMB_FILES, CAT_EMB_FILES, R.color.cat_sex, "cat_embarrassing_large", "cat_embarrassing_small"));
        return result;
    }


    /**
     * Linear search over a freshly built list that returns the first Category whose fileName
     * equals the argument, or null when none does. The title it carries is in the Context's
     * current language.
     */
    public static Category getCategoryByFileName(String fileName, Context context) {
        Iterator<Category> iterator = getCategories(context).iterator();
        while (iterator.hasNext()) {
            Category c = iterator.next();
            if (c.fileName.equals(fileName)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Same search as getCategoryByFileName but on the imageFile field; returns null when nothing
     * matches.
     */
    public static Category getCategoryByImageFileName(String fileName, Context context) {
        Iterator<Category> iterator = getCategories(context).iterator();
        while (iterator.hasNext()) {
            Category c = iterator.next();
            if (c.imageFile.equals(fileName)) {
                return c;
            }
        }
        return null;
    }


    // Files
    public static final String CAT_LOVE_FILE = "questions_love";
    public static final String CAT_SEX_FILE = "questions_sex";
    public static final String CAT_ETHICS_FILE = "questions_ethics";
    public static final String CAT_MORTALITY_FILE = "questions_mortality";
    public static final String CAT_PERSONALITY_FILE = "questions_personality";
    public static final String CAT_USER_FILES = "questions_usergenerated";

    /**
     * Question file names of the paid decks; the lookup methods compare against these exact
     * strings.
     */
    public static final String CAT_RELATIONSHIPS_FILES = "questions_relationships";
    public static final String CAT_WOULDURATHER_FILES = "questions_wouldurather";
    public static final String CAT_OUTRAGEOUS_FILES = "questions_outrageous";
    public static final String CAT_MIXED_FILES = "questions_mixed";
    public static final String CAT_ADULTSONLY_FILES = "questions_adultsonly";
    public static final String CAT_POP_FILES = "questions_popculture";
    public static final String CAT_POLITICS_FILES = "questions_politics";
    public static final String CAT_EMB_FILES = "questions_embarrassing";


    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Matches the eight decks getPaidPacks adds.
     */
    public static final int PAID_DECKS = 8;


    //SKUS
    public static final String CAT_RELATIONSHIP_SKU = "cat.a";
    public static final String CAT_ADULTSONLY_SKU = "cat.b";
    public static final String CAT_WOULDURATHER_SKU = "cat.d";
    public static final String CAT_MIXED_SKU = "cat.f";
    public static final String CAT_EMB_SKU = "cat.emb";
    public static final String CAT_POP_SKU = "cat.pop";
    public static final String CAT_POLITICS_SKU = "cat.user";
    public static final String CAT_OUTRAGEOUS_SKU = "cat.out";
    public static final String PREMIUM_SKU = "premium";

    /**
     * Returns the eight deck SKUs followed by PREMIUM_SKU, nine entries in fixed order, in a new
     * list on each call.
     */
    public static List<String> getAllSkus() {
        List<String> list = new LinkedList<>();
        list.add(CAT_RELATIONSHIP_SKU);
        list.add(CAT_ADULTSONLY_SKU);
        list.add(CAT_WOULDURATHER_SKU);
        list.add(CAT_MIXED_SKU);
        list.add(CAT_EMB_SKU);
        list.add(CAT_POP_SKU);
        list.add(CAT_POLITICS_SKU);
        list.add(CAT_OUTRAGEOUS_SKU);
        list.add(PREMIUM_SKU);
        return list;
    }


    // Preference Keys
    public static final String PREF_NOTIFICATION = "notification";
    public static final String PREF_NOTIFICATION_FRIDAY = "notification_friday";
    public static final String PREF_NOTIFICATION_SATURDAY = "notification_saturday";
    public static final String PREF_FIRST_RUN = "first";
    /**
     * PREF_PREMIUM and PREMIUM_SKU share the string "premium", but one is a preference key and the
     * other a product id.
     */
    public static final String PREF_PREMIUM = "premium";
    public static final String PREF_RATED = "rated";
    public static final String PREF_OFFER = "offer";
    public static final String PREF_FB_LIKED = "fb_liked";
    public static final String PREF_INSTAGRAM = "pref_instagram";
    public static final String PREF_CHRISTMAS = "christmas";
    public static final String PREF_YOUTUBE_WATCHED = "youtube_watched";
    public static final String PREF_CURRENT_LEVEL_COUNT = "current_level";
    public static final String PREF_SOUND = "sound";
    /**
     * The only int among the preference entries, so it is a number rather than a key string.
     */
    public static final int PREF_VERSION_COUNT = 1;
    public static final String PREF_SHARE = "shared";

    public static final String CATEGORY_LOCKED = "locked_cats";
    public static final String CATEGORY_UNLOCKED = "unlocked_cats";

    public static final String YOUTUBE_VIDEO_ID = "4jG12rS-Xa0";

    public static final int AD_INTERVAL = 5;

    public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    /**
     * These extra free question files are not among the decks built by getFreePacks or
     * getPaidPacks, so neither lookup method ever returns a Category for them.
     */
    public static final String CAT_INSTA = "questions_insta_free";
    public static final String CAT_LOVE_FILE_FREE = "questions_love_share_free";
    public static final String CAT_SEX_FILE_FREE = "questions_sex_free";
    public static final String CAT_ETHICS_FILE_FREE = "questions_ethics_free";
    public static final String CAT_PERSONALITY_FILE_FREE = "questions_personality_free";
    public static final String CAT_LOVE_XMAS_FREE = "questions_free_xmas_love";
    public static final String CAT_SEX_XMAS_FREE = "questions_free_xmas_sex";
    public static final String CAT_PERSONALITY_XMAS_FREE = "questions_free_xmas_personality";
    public static final String CAT_LOVE_2018_FREE = "questions_love_2018";
    public static final String CAT_SEX_2018_FREE = "questions_sex_2018";
    public static final String CAT_PERSONALITY_2018_FREE = "questions_personality_2018";
}
