/*
 * Drives the start screen and the game under Robolectric, asserting which screens show and what
 * the player sees. The tests cover the launcher's splash and tutorial flow, pack selection,
 * playing a pack to its end dialog, rebuilt activities and analytics hits. Each test starts with a
 * fresh application and fresh preferences, and LeftoverStateRule clears looper work and animations
 * between tests. Within a test, saved preferences carry over from one activity to the next.
 */
package com.syvidex.drinkandtell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvidex.drinkandtell.fragment.FragmentMoreQuestions;
import com.syvidex.drinkandtell.fragment.FragmentPlay;
import com.syvidex.drinkandtell.fragment.FragmentSplash;
import com.syvidex.drinkandtell.fragment.TutorialFragment;
import com.syvidex.drinkandtell.utils.SharedPrefsUtils;
import com.syvidex.drinkandtell.view.AnswerButtonView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAndPlayTest {

    @Rule
    public final LeftoverStateRule leftovers = new LeftoverStateRule();

    /**
     * ACTION_MAIN is the condition that makes CategoriesActivity show the splash.
     */
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    /**
     * Moves the main looper's clock on by ms and runs the tasks that fall due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each of the three passes waits 400 ms, then draws the window, so work that waits for time or
     * for a draw gets to run; 1.2 s in all.
     */
    private static void settle(Activity a) {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            idle(400);
            root.draw(new Canvas(bitmap));
        }
    }

    /**
     * Null when only the pager is showing.
     */
    private static Fragment top(CategoriesActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The intent has no ACTION_MAIN, so there is no splash and the picker is on top after setup.
     */
    private static CategoriesActivity picker() {
        CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class)).setup().get();
        settle(a);
        return a;
    }

    private static void tap(Activity a, View v) {
        v.performClick();
        settle(a);
    }

    /** The launcher shows the splash, then the tutorial on the first run only. */
    @Test
    public void launcherShowsSplashThenTutorialOnFirstRunOnly() {
        // Fresh preferences mean a first run, so the splash gives way to the tutorial within 200
        // ms.
        CategoriesActivity first = Robolectric.buildActivity(CategoriesActivity.class, LAUNCH).setup().get();
        assertTrue(top(first) instanceof FragmentSplash);
        idle(200);
        assertTrue(top(first) instanceof TutorialFragment);

        // The first activity saved the first-run flag, so this launch shows the splash and then
        // nothing on top.
        CategoriesActivity second = Robolectric.buildActivity(CategoriesActivity.class, LAUNCH).setup().get();
        assertTrue(top(second) instanceof FragmentSplash);
        idle(200);
        assertNull(top(second));
        assertEquals(0, ((ViewPager) second.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(second.findViewById(R.id.ll_category_buttons).isShown());
    }

    /** Five slides, continue to the start button, which closes the tutorial; so does a swipe past the end. */
    @Test
    public void tutorialContinuesThenStartsByButtonOrSwipe() {
        for (boolean swipe : new boolean[]{false, true}) {
            // Setting the flag back to false makes each pass show the tutorial again.
            SharedPrefsUtils.saveBoolToPrefs(RuntimeEnvironment.getApplication(), Constants.PREF_FIRST_RUN, false);
            CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class, LAUNCH).setup().get();
            settle(a);
            View tutorial = top(a).getView();
            ViewPager slides = (ViewPager) tutorial.findViewById(R.id.view_pager);
            TextView button = (TextView) tutorial.findViewById(R.id.button_start_game);
            assertEquals(5, slides.getAdapter().getCount());
            // Taps one to four each advance one slide while the button reads "continue"; on slide
            // 4 it reads "start game".
            for (int i = 1; i < 5; i++) {
                assertEquals(a.getString(R.string.button_continue), button.getText().toString());
                tap(a, button);
                assertEquals(i, slides.getCurrentItem());
            }
            assertEquals(a.getString(R.string.button_start_game), button.getText().toString());
            if (swipe) {
                // A 200-pixel leftward drag at y 100, from x 250 to x 50, made on the last slide.
                for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 50}}) {
                    slides.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 100, 0));
                }
                settle(a);
            } else {
                tap(a, button);
            }
            assertNull(top(a));
            assertTrue(a.findViewById(R.id.ll_category_buttons).isShown());
        }
    }

    /** Free cards, heading, locked cards; taps select; start opens the game with both packs. */
    @Test
    public void pickerSelectsPacksAndStartsTheGame() {
        CategoriesActivity a = picker();
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.ll_category_buttons);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A row is either the heading text or a group of pack cards, each tagged with its
            // image name.
            if (row instanceof TextView) {
                shown.add(((TextView) row).getText().toString());
            } else {
                for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
                    shown.add((String) ((ViewGroup) row).getChildAt(j).getTag());
                }
            }
        }
        // Six free packs, then the heading, then eight locked packs, in this order.
        assertEquals(Arrays.asList("cat_love_large", "cat_sex_large", "cat_life_large", "cat_personality_large",
                "cat_ethics_large", "cat_user_large", a.getString(R.string.heading_more_questions),
                "cat_relationships_large", "cat_adults_only_large", "cat_outrageous_large", "cat_wouldyourather_large",
                "cat_mixed_large", "cat_pop_large", "cat_politics_large", "cat_embarrassing_large"), shown);

        View start = a.findViewById(R.id.textView_start_game);
        // The start button stays hidden until at least one pack is chosen.
        assertEquals(View.GONE, start.getVisibility());
        View love = rows.findViewWithTag("cat_love_large");
        View sex = rows.findViewWithTag("cat_sex_large");
        tap(a, love);
        tap(a, sex);
        // A selected card is dimmed to an alpha of 0.3.
        assertEquals(0.3f, love.getAlpha(), 0.001f);
        assertEquals(0.3f, sex.getAlpha(), 0.001f);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The packs arrive in tap order.
        assertEquals(Arrays.asList(Constants.CAT_LOVE_FILE, Constants.CAT_SEX_FILE), play.getStringArrayListExtra("cat"));
        assertTrue(a.isFinishing());
    }

    private static int questionsIn(String... files) throws Exception {
        int n = 0;
        for (String f : files) {
            // Pieces minus one counts the tags: for example, "a<question>b<question>c" splits into
            // 3 pieces, giving 2. The path is relative to the module root.
            n += new String(Files.readAllBytes(Paths.get("src/main/res/xml", f + ".xml")), "UTF-8").split("<question>").length - 1;
        }
        return n;
    }

    private static PlayActivity play() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putStringArrayListExtra("cat", new ArrayList<>(Arrays.asList(Constants.CAT_LOVE_FILE)));
        return Robolectric.buildActivity(PlayActivity.class, i).setup().get();
    }

    private static void playToEndAndLeave(boolean premium) throws Exception {
        SharedPrefsUtils.setIsPremium(RuntimeEnvironment.getApplication(), premium);
        PlayActivity p = play();
        ViewPager cards = (ViewPager) p.findViewById(R.id.swipeView);
        int size = cards.getAdapter().getCount();
        // The love pack's deck holds every question from these three files.
        assertEquals(questionsIn("questions_love", "questions_free_xmas_love", "questions_love_2018"), size);
        for (int n = 1; n < size - 1; n++) {
            settle(p);
            View card = null;
            for (int j = 0; j < cards.getChildCount(); j++) {
                // The card in view is the child whose left edge equals the pager's scroll
                // position.
                if (cards.getChildAt(j).getLeft() == cards.getScrollX()) {
                    card = cards.getChildAt(j);
                }
            }
            assertEquals(n, cards.getCurrentItem());
            // Without premium, exactly one "Ads" log appears from card 5 on; with premium there is
            // none.
            assertEquals(!premium && n >= 5 ? 1 : 0, ShadowLog.getLogsForTag("Ads").size());
            AnswerButtonView c = (AnswerButtonView) card.findViewById(R.id.btn_play_c);
            // C and D are visible only when C has text; otherwise both are kept as empty space.
            int cd = c.getText().isEmpty() ? View.INVISIBLE : View.VISIBLE;
            assertEquals(cd, c.getVisibility());
            assertEquals(cd, card.findViewById(R.id.btn_play_d).getVisibility());
            TextView q = (TextView) card.findViewById(R.id.section_question);
            assertTrue(q.getLayout().getHeight() <= q.getHeight() - q.getTotalPaddingTop() - q.getTotalPaddingBottom());
            View a = card.findViewById(R.id.btn_play_a);
            // Tap one selects A, tap two reveals the correct answer, shown here as "A", and tap
            // three moves to the next card.
            a.performClick();
            a.performClick();
            assertEquals("A", ((TextView) card.findViewById(R.id.text_correctAnswer)).getText().toString());
            a.performClick();
        }
        MaterialDialog end = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        // The player with premium takes the positive action and lands on settings; without premium
        // the negative one opens the picker.
        end.getActionButton(premium ? DialogAction.POSITIVE : DialogAction.NEGATIVE).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(CategoriesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(premium, next.getBooleanExtra("GO_TO_SETTINGS", false));
        assertTrue(p.isFinishing());
    }

    /** Cards of the pack, select/reveal/next, C and D per card, fitted text, ads, end dialog, back. */
    @Test
    public void playRunsCardsToTheEndDialog() throws Exception {
        playToEndAndLeave(false);
        // Clears the log so the premium pass starts again from zero ad entries.
        ShadowLog.clear();
        playToEndAndLeave(true);

        PlayActivity p = play();
        p.onBackPressed();
        assertEquals(CategoriesActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertTrue(p.isFinishing());
    }

    /** Rule: a rebuilt activity keeps one game, and its splash, tutorial, settings, submit and purchase screens still reach it. */
    @Test
    public void rebuiltScreensStillReachTheirActivity() {
        ActivityController<CategoriesActivity> c = Robolectric.buildActivity(CategoriesActivity.class, LAUNCH).setup();
        // A recreation during the splash keeps the restored splash and adds no second one; it
        // still hands over to the tutorial.
        c.recreate();
        idle(200);
        assertTrue(top(c.get()) instanceof TutorialFragment);
        c.recreate();
        View tutorial = top(c.get()).getView();
        ((ViewPager) tutorial.findViewById(R.id.view_pager)).setCurrentItem(4);
        tutorial.findViewById(R.id.button_start_game).performClick();
        // Lets the queued back-stack pop run.
        idle(10);
        assertNull(top(c.get()));

        c.get().submitQuestionPressed();
        c.recreate();
        // Each screen restored after a recreation must still call the new activity: the submit
        // screen's back image closes it, and the purchase screen closes too.
        c.get().findViewById(R.id.imageView_back).performClick();
        idle(10);
        c.get().buyPremiumClicked();
        c.recreate();
        c.get().findViewById(R.id.imageView_category_small_premium).performClick();
        idle(10);
        assertNull(top(c.get()));
        c.recreate();
        c.get().findViewById(R.id.relativeLayout_more_questions).performClick();
        idle(10);
        assertTrue(top(c.get()) instanceof FragmentMoreQuestions);

        // play() serves only to build the intent; after a recreation the game activity must hold
        // one FragmentPlay, not two.
        ActivityController<PlayActivity> p = Robolectric.buildActivity(PlayActivity.class, play().getIntent()).setup();
        p.recreate();
        int games = 0;
        for (Fragment f : p.get().getSupportFragmentManager().getFragments()) {
            games += f instanceof FragmentPlay ? 1 : 0;
        }
        assertEquals(1, games);
    }

    /** The picker's screen view and a pack tap reach the tracker. */
    @Test
    public void analyticsLogsScreenViewAndPackTap() {
        CategoriesActivity a = picker();
        // The first Analytics log is the screen view that onCreate sends.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.matches(".*screen=CategoriesActivity.*type=screenview.*"));
        ShadowLog.clear();
        tap(a, a.findViewById(R.id.ll_category_buttons).findViewWithTag("cat_love_large"));
        String hit = ShadowLog.getLogsForTag("Analytics").get(0).msg;
        // A pack tap logs a Category_Selected event whose action is the pack's title.
        assertTrue(hit, hit.contains("category=Category_Selected") && hit.contains("action=" + a.getString(R.string.category_love)));
    }
}
