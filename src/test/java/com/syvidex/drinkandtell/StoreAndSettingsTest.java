/*
 * Drives the categories screen through Robolectric to check pack and premium purchases, the
 * settings switches and language change, and the free and rewarded ways to earn more questions.
 * Each test builds a CategoriesActivity with start(), then acts through click(), which performs a
 * click and drains the paused main looper so posted work has run before any assert. Purchases
 * succeed only for SKUs marked owned through IabHelper's test hooks, and clearStore() wipes those
 * marks after every test. place(), questions() and unlockedSaved() read the outcome back from the
 * category list, the XML question parser and the saved unlocked categories.
 */
package com.syvidex.drinkandtell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.IabHelper;
import com.syvidex.drinkandtell.fragment.FragmentMoreQuestions;
import com.syvidex.drinkandtell.fragment.PurchaseFragment;
import com.syvidex.drinkandtell.model.Category;
import com.syvidex.drinkandtell.utils.SharedPrefsUtils;
import com.syvidex.drinkandtell.utils.XmlParserUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoreAndSettingsTest {

    @Rule
    public final LeftoverStateRule leftovers = new LeftoverStateRule();

    /**
     * Tag of the relationships card in the category list; buyPack() expects it to start among the
     * locked cards.
     */
    private static final String RELATIONSHIPS = "cat_relationships_large";

    /**
     * Owned SKUs are static test state in IabHelper, so clearing them here keeps a purchase made
     * in one test from unlocking packs in the next.
     */
    @After
    public void clearStore() {
        IabHelper.clearOwnedForTest();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the idle afterwards
     * runs whatever those callbacks posted to the main looper.
     */
    private static CategoriesActivity start(Intent intent) {
        CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Under Robolectric's paused looper, posted runnables and fragment transactions wait until the
     * main looper is idled, so every helper that acts on the UI ends here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the clicked view so a caller can keep a handle on it after the click has changed the
     * screen.
     */
    private static View click(View root, int id) {
        View view = root.findViewById(id);
        view.performClick();
        idle();
        return view;
    }

    /**
     * Returns null when nothing sits in R.id.container, which buyPack() uses to tell that the
     * purchase screen closed.
     */
    private static Fragment top(CategoriesActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Page 1 of the pager is the settings page; the root view of its sound switch is used as the
     * search root for the other settings rows.
     */
    private static View settings(CategoriesActivity activity) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        return activity.findViewById(R.id.switch_sound).getRootView();
    }

    /**
     * Finds the card with the given tag, takes the index of its row inside the list, and returns 1
     * when any TextView child comes before that row, 0 when none does, and -1 when no card has the
     * tag. For example, with children [row, row, TextView, row], a card in the last row gives 1
     * and a card in the second row gives 0. The tests expect 1 for locked packs and 0 for unlocked
     * ones.
     */
    private static int place(CategoriesActivity activity, String tag) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.ll_category_buttons);
        View card = list.findViewWithTag(tag);
        // With no card, row is -1, so the loop below never runs and the method returns -1.
        int row = card == null ? -1 : list.indexOfChild((View) card.getParent());
        for (int i = 0; i < row; i++) {
            if (list.getChildAt(i) instanceof TextView) {
                return 1;
            }
        }
        return row < 0 ? -1 : 0;
    }

    /**
     * Counts the questions the parser returns for this single pack, so the free-question tests can
     * compare the count before and after an unlock.
     */
    private static int questions(CategoriesActivity activity, String pack) {
        return XmlParserUtil.getAllQuestionsForSelectedCategories(activity,
                new ArrayList<>(Collections.singletonList(pack))).size();
    }

    /**
     * Reads the categories saved under CATEGORY_UNLOCKED and matches them by file name; it returns
     * false when none are saved.
     */
    private static boolean unlockedSaved(CategoriesActivity activity, String fileName) {
        for (Category c : SharedPrefsUtils.loadCategories(activity, Constants.CATEGORY_UNLOCKED)) {
            if (c.fileName.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    /** A locked pack's purchase fails unpaid, succeeds once owned, and owned SKUs are restored at start. */
    @Test
    public void buyPack() {
        CategoriesActivity activity = start(new Intent());
        // Clicking the locked card opens the purchase screen in the container instead of starting
        // a game.
        activity.findViewById(R.id.ll_category_buttons).findViewWithTag(RELATIONSHIPS).performClick();
        idle();
        View purchase = top(activity).getView();
        assertTrue(top(activity) instanceof PurchaseFragment);

        // Nothing is owned yet, so this purchase must fail: the failure dialog shows, nothing is
        // saved and the card stays below the heading.
        click(purchase, R.id.button_purchase);
        MaterialDialog failed = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(activity.getString(R.string.dialog_purchase_failed_title), failed.getTitleView().getText().toString());
        assertFalse(unlockedSaved(activity, Constants.CAT_RELATIONSHIPS_FILES));
        assertEquals(1, place(activity, RELATIONSHIPS));

        // Once the SKU is marked owned, the same button succeeds: the pack is saved as unlocked,
        // the fragment closes and the card moves up.
        IabHelper.markOwnedForTest(Constants.CAT_RELATIONSHIP_SKU);
        click(purchase, R.id.button_purchase);
        assertTrue(unlockedSaved(activity, Constants.CAT_RELATIONSHIPS_FILES));
        assertNull(top(activity));
        assertEquals(0, place(activity, RELATIONSHIPS));

        // Only the pop SKU is owned now. create() alone leaves the activity waiting for paid
        // categories, and the flag clears only after the remaining lifecycle steps and an idle
        // have run the restore.
        IabHelper.clearOwnedForTest();
        IabHelper.markOwnedForTest(Constants.CAT_POP_SKU);
        ActivityController<CategoriesActivity> controller = Robolectric.buildActivity(CategoriesActivity.class, new Intent()).create();
        CategoriesActivity restored = controller.get();
        assertTrue(restored.isWaitingForPaidCategories);
        controller.start().resume().visible();
        idle();
        assertFalse(restored.isWaitingForPaidCategories);
        assertTrue(unlockedSaved(restored, Constants.CAT_POP_FILES));
        assertEquals(0, place(restored, "cat_pop_large"));
    }

    /** Premium from settings, its bulleted form, unpaid and owned purchases, then the purchased button. */
    @Test
    public void buyPremium() {
        // The premium screen opens from the settings page rather than from a category card.
        CategoriesActivity activity = start(new Intent());
        View page = settings(activity);
        click(page, R.id.relative_layout_buy_premium);
        Fragment premium = top(activity);
        // The fragment's private fields are read by reflection: premium carries no category and
        // uses the premium SKU.
        assertNull(ReflectionHelpers.getField(premium, "category"));
        assertEquals(Constants.PREMIUM_SKU, ReflectionHelpers.getField(premium, "sku"));
        TextView bullets = (TextView) premium.getView().findViewById(R.id.textView_description_premium);
        assertEquals(View.VISIBLE, bullets.getVisibility());
        // Each of the three premium lines must be covered by exactly one BulletSpan, taken in the
        // order getSpans returns them. The span text is trimmed because the span may include the
        // line break after its line.
        Spanned text = (Spanned) bullets.getText();
        BulletSpan[] spans = text.getSpans(0, text.length(), BulletSpan.class);
        int[] lines = {R.string.text_purchase_premium_1, R.string.text_purchase_premium_2, R.string.text_purchase_premium_3};
        assertEquals(3, spans.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(activity.getString(lines[i]),
                    text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString().trim());
        }

        // The first click is unpaid and must leave premium off; after marking the SKU owned, the
        // second click turns premium on.
        click(premium.getView(), R.id.button_purchase);
        assertFalse(SharedPrefsUtils.isPremium(activity));
        IabHelper.markOwnedForTest(Constants.PREMIUM_SKU);
        click(premium.getView(), R.id.button_purchase);
        assertTrue(SharedPrefsUtils.isPremium(activity));
        // Premium must move every category card above the heading, and the pack's file name is
        // used as the failure message.
        for (Category c : Constants.getCategories(activity)) {
            assertEquals(c.fileName, 0, place(activity, c.imageFile));
        }

        // Reopening the premium screen after buying shows the purchased button in place of the
        // purchase button.
        click(page, R.id.relative_layout_buy_premium);
        assertEquals(View.VISIBLE, top(activity).getView().findViewById(R.id.button_purchased).getVisibility());
        assertEquals(View.GONE, top(activity).getView().findViewById(R.id.button_purchase).getVisibility());
    }

    /** Sound and reminder switches, and choosing Deutsch restarts on the settings page in German. */
    @Test
    public void settingsPage() {
        CategoriesActivity activity = start(new Intent());
        View page = settings(activity);
        // The sound switch is expected to start off, so one click turns it on and a second turns
        // it off. Reminders start on, so theirs runs the other way.
        click(page, R.id.switch_sound);
        assertTrue(SharedPrefsUtils.isSoundEnabled(activity));
        click(page, R.id.switch_sound);
        assertFalse(SharedPrefsUtils.isSoundEnabled(activity));
        click(page, R.id.switch_notifications);
        assertFalse(SharedPrefsUtils.isNotificationEnabled(activity));
        click(page, R.id.switch_notifications);
        assertTrue(SharedPrefsUtils.isNotificationEnabled(activity));

        // Clicks whichever radio button is labelled "Deutsch", found by its text rather than by
        // its position in the selector.
        ViewGroup languages = (ViewGroup) page.findViewById(R.id.language_selector);
        for (int i = 0; i < languages.getChildCount(); i++) {
            RadioButton button = (RadioButton) languages.getChildAt(i);
            if (button.getText().toString().equals("Deutsch")) {
                button.performClick();
            }
        }
        // Choosing a language stores the locale, finishes this activity and starts a new
        // CategoriesActivity with GO_TO_SETTINGS set.
        assertEquals("de", BaseActivity.getLocale(activity).getLanguage());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoriesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("GO_TO_SETTINGS", false));

        // Starting from that intent must load German resources and open straight on the settings
        // page; "Ton" is the sound switch's German label.
        CategoriesActivity german = start(next);
        assertEquals("de", german.getResources().getConfiguration().locale.getLanguage());
        assertEquals(1, ((ViewPager) german.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Ton", ((TextView) german.findViewById(R.id.switch_sound)).getText().toString());
    }

    /** Each free-question row opens its target, sets its flag and adds its bonus questions to that pack. */
    @Test
    public void moreFreeQuestions() {
        CategoriesActivity activity = start(new Intent());
        click(settings(activity), R.id.relativeLayout_more_questions);
        assertTrue(top(activity) instanceof FragmentMoreQuestions);
        View screen = top(activity).getView();
        int[] rows = {R.id.relativeLayout_rate, R.id.relativeLayout_fb, R.id.relativeLayoutInstagram,
                R.id.relativeLayout_video, R.id.relativeLayout_share};
        String[] flags = {Constants.PREF_RATED, Constants.PREF_FB_LIKED, Constants.PREF_INSTAGRAM,
                Constants.PREF_YOUTUBE_WATCHED, Constants.PREF_SHARE};
        String[] packs = {Constants.CAT_SEX_FILE, Constants.CAT_ETHICS_FILE, Constants.CAT_ETHICS_FILE,
                Constants.CAT_PERSONALITY_FILE, Constants.CAT_LOVE_FILE};
        String[] targets = {"market://", "facebook.com", "instagram.com",
                "youtube.com/watch?v=" + Constants.YOUTUBE_VIDEO_ID, Intent.ACTION_SEND};
        // getNextStartedActivity takes the intent off the queue, so each pass sees only the intent
        // its own click started.
        for (int i = 0; i < rows.length; i++) {
            int before = questions(activity, packs[i]);
            click(screen, rows[i]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The share row starts a chooser, so its wrapped intent's action is compared with
            // ACTION_SEND; the other rows are compared by their data URI.
            String seen = Intent.ACTION_CHOOSER.equals(started.getAction())
                    ? ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction()
                    : started.getDataString();
            assertTrue(seen, seen.contains(targets[i]));
            assertTrue(flags[i], SharedPrefsUtils.loadBoolean(activity, flags[i]));
            // Each row has to grow its pack's question count beyond the count taken before its
            // click.
            assertTrue(flags[i], questions(activity, packs[i]) > before);
        }
    }

    /** The rewarded video unlocks ad-mediation questions that join the game, and says so. */
    @Test
    public void rewardedVideo() {
        CategoriesActivity activity = start(new Intent());
        click(settings(activity), R.id.relativeLayout_more_questions);
        int before = questions(activity, Constants.CAT_ETHICS_FILE);
        // Watching the rewarded video must raise the ad-mediation count for the ethics pack, add
        // those questions to the pack and show the rewarded message dialog.
        click(top(activity).getView(), R.id.relativeLayout_watch_rewarded_video);
        assertTrue(Category.getAdMediationUnlockedQuestions(activity, Category.CATEGORY_ETHICS_ID) > 0);
        assertTrue(questions(activity, Constants.CAT_ETHICS_FILE) > before);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_rewarded_message), dialog.getContentView().getText().toString());
    }
}
