/*
 * Builds a game's question list from XML resources in R.xml, found by name through reflection.
 * getAllQuestionsForSelectedCategories turns each selected file name into a Category. It reads
 * that category's main file and its ad-mediation file, capped by the unlocked count, then adds
 * extra files for sex, love, ethics and personality depending on stored flags. readFeed,
 * readEntry, readContent and readText form a pull parser that turns each question element into a
 * Question tied to its category. Parse errors are printed, and the questions read before the error
 * are returned.
 */
package com.syvidex.drinkandtell.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.syvidex.drinkandtell.Constants;
import com.syvidex.drinkandtell.R;
import com.syvidex.drinkandtell.model.Category;
import com.syvidex.drinkandtell.model.Question;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParserUtil {

    /**
     * Questions come out in order: for each selected category, its main file and then its
     * ad-mediation part, followed by the fixed extras below.
     */
    public static ArrayList<Question> getAllQuestionsForSelectedCategories(Activity activity, ArrayList<String> categoryFiles) {
        ArrayList<Question> questions = new ArrayList<>();
        List<Category> checkedCategories = new LinkedList<>();
        for (String fileName : categoryFiles) {
            checkedCategories.add(Constants.getCategoryByFileName(fileName, activity));
        }

        for (Category cat : checkedCategories) {
            // The count passed here is the preference keyed by the category's file name.
            List<Question> inputQuestions = readFiles(cat, activity, cat.fileName, SharedPrefsUtils.loadIntegerFromPrefs(activity, cat.fileName));
            questions.addAll(inputQuestions);

            // Only the six ad-mediation categories have a file; for the rest this is null and
            // nothing more is read.
            String adMediationFileId = Category.getAdMediationXmlFile(cat.id);
            if (adMediationFileId != null) {
                // Takes the first N questions of the file, where N is the stored unlocked count
                // capped at the category's limit. For example, love with 5 unlocked gets the first
                // 5 questions of its file.
                inputQuestions = readFilesWithMax(cat,
                        activity,
                        adMediationFileId,
                        Category.getAdMediationUnlockedQuestions(activity, cat.id));
                questions.addAll(inputQuestions);
            }
        }

        // These extras are matched by exact file name and appended after all selected categories.
        // A file guarded by a stored flag such as "rated" is read only when the flag is true; the
        // other files are always read.
        if (categoryFiles.contains("questions_sex")) {
            Category cat = Constants.getCategoryByFileName("questions_sex", activity);
            if (SharedPrefsUtils.loadBoolean(activity.getApplicationContext(), "rated")) {
                questions.addAll(readFiles(cat, activity, "questions_sex_free", SharedPrefsUtils.loadIntegerFromPrefs(activity, "questions_sex_free")));
            }
            questions.addAll(readFiles(cat, activity, "questions_free_xmas_sex", 0));
            questions.addAll(readFiles(cat, activity, "questions_sex_2018", 0));
        }
        if (categoryFiles.contains("questions_love")) {
            Category cat = Constants.getCategoryByFileName("questions_love", activity);
            if (SharedPrefsUtils.loadBoolean(activity.getApplicationContext(), "shared")) {
                questions.addAll(readFiles(cat, activity, "questions_love_share_free", SharedPrefsUtils.loadIntegerFromPrefs(activity, "questions_love_share_free")));
            }
            questions.addAll(readFiles(cat, activity, "questions_free_xmas_love", 0));
            questions.addAll(readFiles(cat, activity, "questions_love_2018", 0));
        }
        if (categoryFiles.contains("questions_ethics")) {
            Category cat = Constants.getCategoryByFileName("questions_ethics", activity);

            // Ethics has no unconditional extras; each of its two extra files needs its own flag.
            if (SharedPrefsUtils.loadBoolean(activity.getApplicationContext(), "fb_liked")) {
                questions.addAll(readFiles(cat, activity, "questions_ethics_free", SharedPrefsUtils.loadIntegerFromPrefs(activity, "questions_ethics_free")));
            }
            if (SharedPrefsUtils.loadBoolean(activity, "pref_instagram")) {
                questions.addAll(readFiles(cat, activity, "questions_insta_free", SharedPrefsUtils.loadIntegerFromPrefs(activity, "questions_insta_free")));
            }
        }
        if (categoryFiles.contains("questions_personality")) {
            Category cat = Constants.getCategoryByFileName("questions_personality", activity);
            if (SharedPrefsUtils.loadBoolean(activity, "youtube_watched")){
                questions.addAll(readFiles(cat, activity, "questions_personality_free", SharedPrefsUtils.loadIntegerFromPrefs(activity, "questions_personality_free")));
            }
            questions.addAll(readFiles(cat, activity, "questions_free_xmas_personality", 0));
            questions.addAll(readFiles(cat, activity, "questions_personality_2018", 0));
        }

        return questions;
    }

    /**
     * Resolves the file by name in R.xml, parses every question in it, and logs the count under
     * the tag UNLOCKED.
     */
    public static ArrayList<Question> readFiles(Category cat, Context context, String fileName, int numberOfCount) {
        ArrayList<Question> questions = new ArrayList<>();
        int resId = getResId(fileName, R.xml.class);
        List<Question> inputQuestions = readFeed(cat, context, resId);
        questions.addAll(inputQuestions);
        Log.d("UNLOCKED", "questions count for file " + fileName + " = " + inputQuestions.size());
        return questions;
    }

    /**
     * The slice end is the smaller of the category cap and max. subList needs the file to hold at
     * least that many questions and needs the value to be zero or more.
     */
    public static ArrayList<Question> readFilesWithMax(Category cat, Context context, String fileName, int max) {
        ArrayList<Question> questions = new ArrayList<>();
        int resId = getResId(fileName, R.xml.class);
        List<Question> inputQuestions = readFeed(cat, context, resId)
                .subList(0, Category.getAdMediationQuestionCount(cat.id) < max ? Category.getAdMediationQuestionCount(cat.id) : max);
        questions.addAll(inputQuestions);

        Log.d("UNLOCKED", "Ad Mediation unlocked for " + cat.title + " = " + inputQuestions.size());
        return questions;
    }

    // Looks up a resource id by field name; -1 if there is no such field.
    public static int getResId(String variableName, Class<?> c) {
        try {
            // Reads the static int field named variableName from the generated resource class; for
            // a static field, getInt ignores its argument.
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * The loop stops at the first END_TAG it sees itself, which is the root's end. It works
     * because readEntry consumes each question through its own end tag. The root's start tag is
     * skipped because it is not named question. An end tag of any other element at this level
     * would also stop the loop.
     */
    public static List<Question> readFeed(Category cat, Context context, int file) {
        List<Question> entries = new LinkedList<>();
        XmlResourceParser parser = context.getResources().getXml(file);

        try {
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Starts by looking for the question tag
                if (name.equals("question")) {
                    Question entry = readEntry(cat, parser);
                    entries.add(entry);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the parser after success or an error alike.
            parser.close();
        }
        return entries;
    }

    // Parses a question tag, reading its content and o1 to o4 children.
    private static Question readEntry(Category cat, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "question");
        String content = null, o1 = null, o2 = null, o3 = null, o4 = null;
        // Stops at the question's own END_TAG because readContent consumes each known child's end
        // tag. An unknown child element is not skipped, so its end tag would end this loop early.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("content")) {
                content = readContent(parser, "content");
            } else if (name.equals("o1")) {
                o1 = readContent(parser, "o1");
            } else if (name.equals("o2")) {
                o2 = readContent(parser, "o2");
            } else if (name.equals("o3")) {
                o3 = readContent(parser, "o3");
            } else if (name.equals("o4")) {
                o4 = readContent(parser, "o4");
            }
        }
        // Children that are absent stay null in the Question.
        return new Question(cat, content, o1, o2, o3, o4);
    }

    // Reads the text of the given tag.
    private static String readContent(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tag);
        String content = readText(parser);
        // Confirms that readText left the parser on this tag's END_TAG.
        parser.require(XmlPullParser.END_TAG, null, tag);
        return content;
    }

    // Extracts the text value of the current tag, or an empty string if it has none.
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // When text is present, nextTag steps to the end tag; for an empty tag, next already lands
        // on the END_TAG.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
