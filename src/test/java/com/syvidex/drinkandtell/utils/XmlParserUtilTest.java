/*
 * Checks the questions that XmlParserUtil loads for a game against reading the same XML files one
 * by one. sorted reduces each question to its content and first and fourth options and sorts the
 * result, so every comparison ignores order. game loads a game for the named packs, and files
 * reads the named files directly. The tests switch preference flags and unlock counts to show
 * which extra files join which pack, and they also cover how locale names map to language codes.
 */
package com.syvidex.drinkandtell.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syvidex.drinkandtell.BaseActivity;
import com.syvidex.drinkandtell.Constants;
import com.syvidex.drinkandtell.R;
import com.syvidex.drinkandtell.model.Category;
import com.syvidex.drinkandtell.model.Question;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserUtilTest {

    /**
     * JUnit makes a fresh instance for each test, so every test gets its own created Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    private List<String> sorted(List<Question> questions) {
        List<String> result = new ArrayList<>();
        for (Question q : questions) {
            // For example, a question "Q" with first option "a" and fourth option "d" becomes
            // "Q|a|d".
            result.add(q.getContent() + "|" + q.getOption1() + "|" + q.getOption4());
        }
        Collections.sort(result);
        return result;
    }

    private List<String> game(String... packs) {
        return sorted(XmlParserUtil.getAllQuestionsForSelectedCategories(activity, new ArrayList<>(Arrays.asList(packs))));
    }

    private List<Question> files(String... names) {
        List<Question> result = new ArrayList<>();
        for (String name : names) {
            // Every named file is read with null as the first argument and 0 as the last.
            result.addAll(XmlParserUtil.readFiles(null, activity, name, 0));
        }
        return result;
    }

    private List<String> packs() {
        List<String> result = new ArrayList<>();
        for (Category c : Constants.getCategories(activity)) {
            result.add(c.fileName);
        }
        return result;
    }

    private int[] unlocked() {
        // Slot id - 1 holds category id's count, so ids 1 to 14 fill indexes 0 to 13.
        int[] result = new int[14];
        for (int id = 1; id <= 14; id++) {
            result[id - 1] = Category.getAdMediationUnlockedQuestions(activity, id);
        }
        return result;
    }

    /** Rule: a pack reads its own file, love/sex/personality add xmas and 2018 always, and each flag adds its bonus file to its own pack only. */
    @Test
    public void bonusFilesFollowTheirFlags() {
        Map<String, List<String>> base = new HashMap<>();
        for (String pack : packs()) {
            List<Question> expected = files(pack);
            // For example, "questions_love" gives "love", and then "questions_free_xmas_love" and
            // "questions_love_2018" are added to what is expected. A name shorter than the prefix
            // would throw here.
            String name = pack.substring("questions_".length());
            if (Arrays.asList("love", "sex", "personality").contains(name)) {
                expected.addAll(files("questions_free_xmas_" + name, "questions_" + name + "_2018"));
            }
            // This first result for each pack, with no flag set, is the baseline for the loop over
            // bonus flags.
            base.put(pack, game(pack));
            assertEquals(pack, sorted(expected), base.get(pack));
        }
        // Each row names a flag, the pack it affects and the bonus file it adds. Ethics appears
        // twice, once for each of its two flags.
        String[][] bonuses = {
                {Constants.PREF_RATED, Constants.CAT_SEX_FILE, Constants.CAT_SEX_FILE_FREE},
                {Constants.PREF_SHARE, Constants.CAT_LOVE_FILE, Constants.CAT_LOVE_FILE_FREE},
                {Constants.PREF_FB_LIKED, Constants.CAT_ETHICS_FILE, Constants.CAT_ETHICS_FILE_FREE},
                {Constants.PREF_INSTAGRAM, Constants.CAT_ETHICS_FILE, Constants.CAT_INSTA},
                {Constants.PREF_YOUTUBE_WATCHED, Constants.CAT_PERSONALITY_FILE, Constants.CAT_PERSONALITY_FILE_FREE}};
        for (String[] bonus : bonuses) {
            // Only one flag is on at a time: it is reset to false below before the next row. Every
            // pack is then checked, so a flag that leaked into another pack would fail.
            SharedPrefsUtils.saveBoolToPrefs(activity, bonus[0], true);
            for (String pack : packs()) {
                List<String> expected = new ArrayList<>(base.get(pack));
                if (pack.equals(bonus[1])) {
                    // The bonus questions are merged into the baseline and sorted again so that
                    // both sides are compared in the same order.
                    expected.addAll(sorted(files(bonus[2])));
                    Collections.sort(expected);
                }
                assertEquals(bonus[0] + " " + pack, expected, game(pack));
            }
            SharedPrefsUtils.saveBoolToPrefs(activity, bonus[0], false);
        }
    }

    /** Rule: a game takes the first unlocked ad-mediation questions, capped at the category total. */
    @Test
    public void adMediationFollowsUnlockedCount() {
        List<Question> love = files("questions_ad_mediation_love");
        List<String> base = game(Constants.CAT_LOVE_FILE);
        // An unlock count of 5 must add exactly the file's first five questions, taken in file
        // order by subList(0, 5).
        SharedPrefsUtils.saveIntegerToPrefs(activity, Category.AD_MEDIATION_LOVE_KEY, 5);
        List<String> expected = new ArrayList<>(base);
        expected.addAll(sorted(love.subList(0, 5)));
        Collections.sort(expected);
        assertEquals(expected, game(Constants.CAT_LOVE_FILE));
        // A count of 40 is more than the file's 12 questions, so only those 12 are added.
        SharedPrefsUtils.saveIntegerToPrefs(activity, Category.AD_MEDIATION_LOVE_KEY, 40);
        assertEquals(base.size() + 12, game(Constants.CAT_LOVE_FILE).size());
        assertEquals(12, love.size());
    }

    /** Rule: unlockQuestions fills categories in order, each whole, until the count is reached; others stay 0. */
    @Test
    public void unlockQuestionsFillsInOrder() {
        // Counts are not reset between calls, and each expected array lists the stored counts by
        // category id from 1 to 14.
        Category.unlockQuestions(activity, 0);
        assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(unlocked()));
        Category.unlockQuestions(activity, 5);
        assertEquals("[0, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(unlocked()));
        Category.unlockQuestions(activity, 13);
        assertEquals("[12, 0, 4, 0, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(unlocked()));
        // With 1000, ids 7 to 14 still stay at 0.
        Category.unlockQuestions(activity, 1000);
        assertEquals("[12, 23, 4, 30, 12, 18, 0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(unlocked()));
    }

    /** Rule: with everything unlocked, a game of all fourteen packs holds every question of every file. */
    @Test
    public void everythingUnlockedReadsEveryFile() {
        // This unlocks every category and sets all five bonus flags, so every conditional file
        // should load.
        Category.unlockQuestions(activity, 1000);
        for (String flag : new String[]{Constants.PREF_RATED, Constants.PREF_SHARE, Constants.PREF_FB_LIKED,
                Constants.PREF_INSTAGRAM, Constants.PREF_YOUTUBE_WATCHED}) {
            SharedPrefsUtils.saveBoolToPrefs(activity, flag, true);
        }
        List<String> names = new ArrayList<>();
        // R.xml has one field per XML resource, so this lists every question file; 31 are
        // expected.
        for (Field field : R.xml.class.getFields()) {
            names.add(field.getName());
        }
        assertEquals(31, names.size());
        assertEquals(sorted(files(names.toArray(new String[0]))), game(packs().toArray(new String[0])));
    }

    /** Rule: getLocale maps the eight offered names to their codes, unset to en, and passes others through. */
    @Test
    public void localeNames() {
        // When no language has been chosen, the locale is English.
        assertEquals("en", BaseActivity.getLocale(activity).getLanguage());
        String[] names = activity.getResources().getStringArray(R.array.languages);
        // Codes line up with R.array.languages by index, and the length check catches an array
        // that no longer matches.
        String[] codes = {"en", "de", "fr", "pt", "nl", "it", "ko", "es"};
        assertEquals(codes.length, names.length);
        for (int i = 0; i < names.length; i++) {
            BaseActivity.changeLocale(activity, names[i]);
            assertEquals(names[i], codes[i], BaseActivity.getLocale(activity).getLanguage());
        }
        // A name that is not in the offered list is used as the language code unchanged.
        BaseActivity.changeLocale(activity, "sv");
        assertEquals("sv", BaseActivity.getLocale(activity).getLanguage());
    }
}
