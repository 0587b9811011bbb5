/*
 * Drives PlayActivity and CategoriesActivity through real clicks under Robolectric and checks what
 * the taps leave behind: the adapter's answer flags, the pager position, card alpha, the start
 * button's visibility and the product id held by the purchase screen. Each test builds its own
 * activity and calls idle after every tap, so the work a tap posts to the main looper has run
 * before anything is asserted. The shared helpers only build the category picker and look up its
 * cards by tag.
 */
package com.syvidex.drinkandtell.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvidex.drinkandtell.CategoriesActivity;
import com.syvidex.drinkandtell.Constants;
import com.syvidex.drinkandtell.LeftoverStateRule;
import com.syvidex.drinkandtell.PlayActivity;
import com.syvidex.drinkandtell.R;
import com.syvidex.drinkandtell.fragment.FragmentPlay;
import com.syvidex.drinkandtell.fragment.PurchaseFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionsPagerAdapterTest {

    /**
     * JUnit applies this rule around every test method.
     */
    @Rule
    public final LeftoverStateRule leftovers = new LeftoverStateRule();

    private static void idle() {
        // Advances the main looper's clock by one second and runs every task due by then,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static CategoriesActivity picker() {
        // setup() takes the activity through create, start and resume before it is returned.
        CategoriesActivity a = Robolectric.buildActivity(CategoriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class)).setup().get();
        idle();
        return a;
    }

    private static View card(Activity a, String image) {
        // findViewWithTag matches tags with equals and returns null when no card carries the tag,
        // so a misspelled tag fails later as a NullPointerException on performClick.
        return a.findViewById(R.id.ll_category_buttons).findViewWithTag(image);
    }

    /** Rule: the first answer tap selects without revealing, the second reveals the selected letter, the next moves on. */
    @Test
    public void answerTapsSelectThenRevealThenMoveOn() {
        // The "cat" extra holds a list with one entry, the love pack's file.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putStringArrayListExtra("cat", new ArrayList<>(Arrays.asList(Constants.CAT_LOVE_FILE)));
        PlayActivity p = Robolectric.buildActivity(PlayActivity.class, i).setup().get();
        idle();
        ViewPager cards = (ViewPager) p.findViewById(R.id.swipeView);
        QuestionsPagerAdapter adapter = (QuestionsPagerAdapter) cards.getAdapter();
        View card = null;
        // The pager keeps neighbouring pages laid out beside the current one, so the shown page is
        // the child whose left edge equals the scroll offset. If no child matches, card stays
        // null.
        for (int j = 0; j < cards.getChildCount(); j++) {
            if (cards.getChildAt(j).getLeft() == cards.getScrollX()) {
                card = cards.getChildAt(j);
            }
        }
        TextView letter = (TextView) card.findViewById(R.id.text_correctAnswer);
        View a = card.findViewById(R.id.btn_play_a);
        View b = card.findViewById(R.id.btn_play_b);

        b.performClick();
        assertTrue(adapter.answerSelected);
        assertFalse(adapter.showNextCard);
        assertEquals("", letter.getText().toString());

        // Tapping a different button here still reveals "B", so the reveal shows the letter chosen
        // on the first tap, not the one tapped second.
        a.performClick();
        assertEquals("B", letter.getText().toString());
        assertTrue(adapter.showNextCard);
        assertEquals(1, cards.getCurrentItem());

        // A third tap advances the pager one more page and clears both flags for the next card.
        a.performClick();
        assertEquals(2, cards.getCurrentItem());
        assertFalse(adapter.answerSelected || adapter.showNextCard);
    }

    /** Rule: a second tap deselects a pack, and start hides once nothing is selected. */
    @Test
    public void secondTapDeselectsAndStartHidesWhenNoneSelected() {
        CategoriesActivity a = picker();
        View love = card(a, "cat_love_large");
        View sex = card(a, "cat_sex_large");
        View start = a.findViewById(R.id.textView_start_game);
        // Love is tapped, then sex, then love again, so love ends up deselected while sex stays
        // selected. A selected card is dimmed to 0.3 and a deselected one goes back to 1.
        for (View v : new View[]{love, sex, love}) {
            v.performClick();
            idle();
        }
        assertEquals(1f, love.getAlpha(), 0.001f);
        assertEquals(0.3f, sex.getAlpha(), 0.001f);
        assertEquals(View.VISIBLE, start.getVisibility());

        // Deselecting the last selected card leaves nothing selected, so start is hidden.
        sex.performClick();
        idle();
        assertEquals(1f, sex.getAlpha(), 0.001f);
        assertEquals(View.GONE, start.getVisibility());
    }

    /** Rule: a locked card opens the purchase screen with the SKU the store sells that pack under. */
    @Test
    public void lockedPackOpensPurchaseWithItsSku() throws Exception {
        CategoriesActivity a = picker();
        // getDeclaredField finds the field whatever its access, and setAccessible lets get read
        // it.
        Field sku = PurchaseFragment.class.getDeclaredField("sku");
        sku.setAccessible(true);
        // Each row pairs a locked card's tag with the product id its purchase screen must hold.
        String[][] packs = {{"cat_relationships_large", Constants.CAT_RELATIONSHIP_SKU},
                {"cat_outrageous_large", Constants.CAT_OUTRAGEOUS_SKU}, {"cat_politics_large", Constants.CAT_POLITICS_SKU}};
        for (String[] pack : packs) {
            card(a, pack[0]).performClick();
            idle();
            Fragment top = a.getSupportFragmentManager().findFragmentById(R.id.container);
            assertTrue(top instanceof PurchaseFragment);
            assertEquals(pack[1], sku.get(top));
            assertEquals(View.GONE, a.findViewById(R.id.textView_start_game).getVisibility());
            // Back pops the purchase screen, so the next card is tapped on the picker itself
            // rather than underneath an open purchase screen.
            a.onBackPressed();
            idle();
        }
    }

    /** Rule: a page that has no question still fades its answer buttons in. */
    @Test
    public void pageWithoutQuestionFadesIn() {
        // This activity is built without the "cat" extra.
        PlayActivity p = Robolectric.buildActivity(PlayActivity.class).setup().get();
        // The adapter gets a list of two null questions, and page 1 is built into a new
        // FrameLayout.
        View page = (View) new QuestionsPagerAdapter(p, (FragmentPlay) p.getSupportFragmentManager().findFragmentByTag("id"), Arrays.asList(null, null)).instantiateItem(new FrameLayout(p), 1);
        // Steps button A's animation to the current animation time. This throws if no animation
        // was set on the button.
        page.findViewById(R.id.btn_play_a).getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_play_b).getVisibility());
    }
}
