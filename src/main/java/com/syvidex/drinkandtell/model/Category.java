/*
 * Maps fixed integer category ids to the question files, preference keys and question caps for
 * ad-mediation questions, and stores how many of those questions are unlocked per category as
 * integers in shared preferences. getAdMediationUnlockedQuestions reads those counts.
 * hasMoreQuestions compares them with getAdMediationQuestionCount. unlockQuestions raises them,
 * walking categories in the order given by getAllCategoriesWithAdMediationFiles. Only the love,
 * sex, life and death, personality, ethics and user ids have such files; other ids get 0 or null
 * from these lookups. Instances carry display and file data for one category and are saved as JSON
 * by SharedPrefsUtils.
 */
package com.syvidex.drinkandtell.model;

import android.content.Context;

import com.syvidex.drinkandtell.utils.SharedPrefsUtils;

public class Category {

    /**
     * Preference keys that hold each category's unlocked ad-mediation count. The string values are
     * what is stored, so changing one makes the saved count read as 0.
     */
    public static final String AD_MEDIATION_PERSONALITY_KEY = "ad_personliaty";
    public static final String AD_MEDIATION_ETHICS_KEY = "ad_ethics";
    public static final String AD_MEDIATION_USER_KEY = "ad_user";
    public static final String AD_MEDIATION_MORTALITY_KEY = "ad_mortality";
    public static final String AD_MEDIATION_LOVE_KEY = "ad_love";
    public static final String AD_MEDIATION_SEX_KEY = "ad_sex";

    /**
     * Category ids. The ad-mediation lookups below switch on these values, so ids 7 to 14 fall to
     * the default branch in each of them.
     */
    public static final int CATEGORY_LOVE_ID  = 1;
    public static final int CATEGORY_SEX_ID = 2;
    public static final int CATEGORY_LIFE_AND_DEATH_ID = 3;
    public static final int CATEGORY_PERSONALITY_ID = 4;
    public static final int CATEGORY_ETHICS_ID = 5;
    public static final int CATEGORY_USER_ID = 6;
    public static final int CATEGORY_RELATIONSHIPS_ID = 7;
    public static final int CATEGORY_ADULTS_ONLY_ID = 8;
    public static final int CATEGORY_OUTRAGEOUS_ID = 9;
    public static final int CATEGORY_WOULD_YOU_RATHER_ID = 10;
    public static final int CATEGORY_MIXED_ID = 11;
    public static final int CATEGORY_POP_CULTURE_ID = 12;
    public static final int CATEGORY_POLITICS_ID = 13;
    public static final int CATEGORY_EMBARRASSING_ID = 14;

    /**
     * Returns how many ad-mediation questions a category can unlock, or 0 for ids without a file.
     * The same cap also bounds the subList taken in XmlParserUtil.readFilesWithMax.
     */
    public static int getAdMediationQuestionCount(int categoryId) {
        switch (categoryId) {
            case CATEGORY_LOVE_ID:
            // Love and ethics share a cap of 12.
            case CATEGORY_ETHICS_ID:
                return 12;
            case CATEGORY_SEX_ID:
                return 23;
            case CATEGORY_LIFE_AND_DEATH_ID:
                return 4;
            case CATEGORY_PERSONALITY_ID:
                return 30;
            case CATEGORY_USER_ID:
                return 18;
            default:
                return 0;
        }
    }

    /**
     * Returns the same resource names as getAdMediationXmlFile, and null for ids without an
     * ad-mediation file.
     */
    static String getAdMediationFileName(int categoryId) {
        switch (categoryId) {
            case CATEGORY_LOVE_ID:
                return "questions_ad_mediation_love";
            case CATEGORY_ETHICS_ID:
                return "questions_ad_mediation_ethics";
            case CATEGORY_LIFE_AND_DEATH_ID:
                return "questions_ad_mediation_mortality";
            case CATEGORY_PERSONALITY_ID:
                return "questions_ad_mediation_personality";
            case CATEGORY_USER_ID:
                return "questions_ad_mediation_user";
            case CATEGORY_SEX_ID:
                return "questions_ad_mediation_sex";
            default:
                return null;
        }
    }

    /**
     * unlockQuestions uses the key returned here to read and write a category's count; ids without
     * a file get null.
     */
    static String getAdMediationPreferenceKey(int categoryId) {
        switch (categoryId) {
            case CATEGORY_LOVE_ID:
                return Category.AD_MEDIATION_LOVE_KEY;
            case CATEGORY_ETHICS_ID:
                return Category.AD_MEDIATION_ETHICS_KEY;
            case CATEGORY_LIFE_AND_DEATH_ID:
                return Category.AD_MEDIATION_MORTALITY_KEY;
            case CATEGORY_PERSONALITY_ID:
                return Category.AD_MEDIATION_PERSONALITY_KEY;
            case CATEGORY_USER_ID:
                return Category.AD_MEDIATION_USER_KEY;
            case CATEGORY_SEX_ID:
                return Category.AD_MEDIATION_SEX_KEY;
            default:
                return null;
        }
    }

    /**
     * Returns the six preference keys in the order love, ethics, mortality, personality, user,
     * sex.
     */
    static String[] getAllAdMediationPreferenceKeys() {
        return new String[]{AD_MEDIATION_LOVE_KEY,
                AD_MEDIATION_ETHICS_KEY,
                AD_MEDIATION_MORTALITY_KEY,
                AD_MEDIATION_PERSONALITY_KEY,
                AD_MEDIATION_USER_KEY,
                AD_MEDIATION_SEX_KEY};
    }

    /**
     * This order decides which categories unlockQuestions fills first: ethics, then love, life and
     * death, personality, user and sex. It differs from the key order of
     * getAllAdMediationPreferenceKeys.
     */
    static int[] getAllCategoriesWithAdMediationFiles() {
        return new int[]{CATEGORY_ETHICS_ID,
                CATEGORY_LOVE_ID,
                CATEGORY_LIFE_AND_DEATH_ID,
                CATEGORY_PERSONALITY_ID,
                CATEGORY_USER_ID,
                CATEGORY_SEX_ID};
    }

    /**
     * Returns true as soon as any category's stored count is below its cap. For example, ethics at
     * 12 of 12 and love at 5 of 12 returns true at love. A stored count at or above the cap counts
     * as having no more questions.
     */
    static boolean hasMoreQuestions(Context context) {
        boolean hasMoreQuestions = false;
        for (int categoryId : getAllCategoriesWithAdMediationFiles()) {
            if (getAdMediationUnlockedQuestions(context, categoryId) < getAdMediationQuestionCount(categoryId) ) {
                hasMoreQuestions = true;
                break;
            }
        }
        return hasMoreQuestions;
    }

    /**
     * Unlocks whole categories in the order of getAllCategoriesWithAdMediationFiles until the
     * running total reaches questionCount. Each category that still has room gets all its
     * remaining questions, so with questionCount 5 and nothing unlocked, ethics gets all 12 and no
     * other category is touched. A questionCount of 0 or less unlocks nothing.
     */
    public static void unlockQuestions(Context context, int questionCount) {
        int totalNumberUnlocked = 0;
        for (int catId : Category.getAllCategoriesWithAdMediationFiles()) {
            if (totalNumberUnlocked < questionCount) {
                // Remaining room is the cap minus the stored count; a category with zero or
                // negative room is skipped.
                int maxCountForCategory = Category.getAdMediationQuestionCount(catId)
                        - Category.getAdMediationUnlockedQuestions(context, catId);
                if (maxCountForCategory > 0) {
                    String prefKey = Category.getAdMediationPreferenceKey(catId);
                    // This rereads the key that getAdMediationUnlockedQuestions just read, so the
                    // new value is exactly the cap. For example, 5 + (12 - 5) = 12.
                    int currentlyUnlocked = SharedPrefsUtils.loadIntegerFromPrefs(context, prefKey);
                    SharedPrefsUtils.saveIntegerToPrefs(context, prefKey, currentlyUnlocked + maxCountForCategory);
                    totalNumberUnlocked += maxCountForCategory;
                }
            }
        }
    }

    /**
     * A missing key reads as 0 through SharedPrefsUtils, and ids without a key also return 0.
     */
    public static int getAdMediationUnlockedQuestions(Context context, int categoryId) {
        switch (categoryId) {
            case CATEGORY_LOVE_ID:
                return SharedPrefsUtils.loadIntegerFromPrefs(context, Category.AD_MEDIATION_LOVE_KEY);
            case CATEGORY_ETHICS_ID:
                return SharedPrefsUtils.loadIntegerFromPrefs(context, Category.AD_MEDIATION_ETHICS_KEY);
            case CATEGORY_LIFE_AND_DEATH_ID:
                return SharedPrefsUtils.loadIntegerFromPrefs(context, Category.AD_MEDIATION_MORTALITY_KEY);
            case CATEGORY_PERSONALITY_ID:
                return SharedPrefsUtils.loadIntegerFromPrefs(context, Category.AD_MEDIATION_PERSONALITY_KEY);
            case CATEGORY_USER_ID:
                return SharedPrefsUtils.loadIntegerFromPrefs(context, Category.AD_MEDIATION_USER_KEY);
            case CATEGORY_SEX_ID:
                return SharedPrefsUtils.loadIntegerFromPrefs(context, Category.AD_MEDIATION_SEX_KEY);
            default:
                return 0;
        }
    }

    /**
     * XmlParserUtil uses this to find a category's extra file; a null result there means no
     * ad-mediation questions are read for that category.
     */
    public static String getAdMediationXmlFile(int categoryId) {
        switch (categoryId) {
            case CATEGORY_LOVE_ID:
                return "questions_ad_mediation_love";
            case CATEGORY_ETHICS_ID:
                return "questions_ad_mediation_ethics";
            case CATEGORY_LIFE_AND_DEATH_ID:
                return "questions_ad_mediation_mortality";
            case CATEGORY_PERSONALITY_ID:
                return "questions_ad_mediation_personality";
            case CATEGORY_USER_ID:
                return "questions_ad_mediation_user";
            case CATEGORY_SEX_ID:
                return "questions_ad_mediation_sex";
            default:
                return null;
        }
    }

    /**
     * Gson turns these public fields to and from JSON in SharedPrefsUtils.saveCategories and
     * loadCategories. Renaming a field therefore changes the stored form.
     */
    public int id;
    public String title;
    public String fileName;
    public String storedQuestionsFile;
    public int color;
    public boolean isUnlocked;
    public String imageFile;
    public String imageFileSmall;
    public String sharedPrefsFile;

    /**
     * isUnlocked always starts true, and sharedPrefsFile is left null.
     */
    public Category(int id, String title, String fileName, String storedQuestionsFile, int color, String imageFile, String imageFileSmall) {
        this.id = id;
        this.title = title;
        this.fileName = fileName;
        this.storedQuestionsFile = storedQuestionsFile;
        this.color = color;
        this.isUnlocked = true;
        this.imageFile = imageFile;
        this.imageFileSmall = imageFileSmall;
    }
}
