/*
 * Shows the question categories as a grid of cards, split into unlocked and locked packs, and lets
 * the user toggle unlocked cards into a selection. While the selection is non-empty, a start
 * button slides in. refreshViews clears the selection and rebuilds the grid through setupViews and
 * addButtons. It runs from onViewCreated and onResume unless the host activity's
 * isWaitingForPaidCategories is set, and from setUserVisibleHint. Each card is tagged with its
 * category's imageFile, and onClick uses that tag to find the category again. A tap either toggles
 * an unlocked pack or passes a locked one to CategoriesActivity.purchaseCategory. startGame hands
 * the selected file names to the activity.
 */
package com.syvidex.drinkandtell.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syvidex.drinkandtell.CategoriesActivity;
import com.syvidex.drinkandtell.Constants;
import com.syvidex.drinkandtell.MyApplication;
import com.syvidex.drinkandtell.R;
import com.syvidex.drinkandtell.model.Category;
import com.syvidex.drinkandtell.utils.SharedPrefsUtils;
import com.syvidex.drinkandtell.view.CustomTextViewBoldDomus;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FragmentCategory extends Fragment implements View.OnClickListener {

    private final int INTRO_SOUND_DELAY = 300;
    /**
     * Base delay in milliseconds before the first card fades in; each card adds another 100 ms on
     * top of it.
     */
    static final private int BUTTON_FADE_OFFSET = 200;

    static final private long BUTTON_START_ANIMATION_DURATION = 500;

    /**
     * File names of the selected unlocked categories, in tap order. A second tap on the same card
     * removes its name, and every refresh or visibility change empties the list.
     */
    private ArrayList<String> selectedCategories = new ArrayList<>();

    /**
     * Card size in pixels, computed in setupViews before addButtons uses it for each card's layout
     * params.
     */
    private float buttonCatHeight, buttonCatWidth;

    @InjectView(R.id.ll_category_buttons)
    LinearLayout llButtons;

    @InjectView(R.id.section_label)
    TextView textTop;

    @InjectView(R.id.textView_start_game)
    TextView textViewPlay;

    /**
     * Tracks whether the start button is shown, so the slide animations run only when the
     * selection changes between empty and non-empty.
     */
    private boolean isShowingStartButton;
    /**
     * Cleared by refreshViews and set again by setUserVisibleHint whenever it does not rebuild.
     * Becoming visible while this is false therefore only clears the selection, and the next time
     * the page becomes visible it rebuilds.
     */
    private boolean shouldRefreshPage = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        // Binding must come before refreshViews, which reads llButtons, textTop and textViewPlay.
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the host to be a CategoriesActivity. While that activity waits for
        // paid categories, no grid is built here.
        if (!((CategoriesActivity) getActivity()).isWaitingForPaidCategories) {
            refreshViews();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView has bound the views. In that case llButtons is
        // still null and nothing happens.
        if (llButtons != null) {
            // Visible with the flag set: full rebuild. Hidden, or visible with the flag clear:
            // reset the flag, drop the selection and hide the start button without rebuilding.
            if (isVisibleToUser && shouldRefreshPage) {
                refreshViews();
            } else {
                shouldRefreshPage = true;
                selectedCategories.clear();
                showOrHideStartGameButton();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!((CategoriesActivity) getActivity()).isWaitingForPaidCategories) {
            refreshViews();
        }
    }

    public void refreshViews() {
        // With no activity attached there is no context for inflating or resources, so the whole
        // refresh is skipped.
        if (getActivity() != null) {
            shouldRefreshPage = false;
            textTop.clearAnimation();
            selectedCategories.clear();
            showOrHideStartGameButton();
            // The selection is cleared first because setupViews creates fresh cards at full alpha,
            // and no old selection would be visible on them.
            setupViews();
        }
    }

    public void setupViews() {
        // Both lists are replaced on every rebuild. Later they are the only place onClick looks up
        // a tapped card.
        lockedPacks = new LinkedList<>();
        unlockedPacks = new LinkedList<>();


        List<Category> tempUnlocked = new LinkedList<>();

        // Premium users get every category unlocked and nothing locked. Otherwise the free packs
        // are unlocked, plus each paid pack whose fileName appears in the saved "unlocked_cats"
        // list; the other paid packs are locked.
        if (SharedPrefsUtils.isPremium(getActivity())) {
            unlockedPacks = Constants.getCategories(getActivity());
            lockedPacks.clear();
        } else {
            tempUnlocked.addAll(SharedPrefsUtils.loadCategories(getActivity(), "unlocked_cats"));
            unlockedPacks = Constants.getFreePacks(getActivity());
            for (Category c : Constants.getPaidPacks(getContext())) {
                if (doesContain(tempUnlocked, c)) {
                    unlockedPacks.add(c);
                } else {
                    lockedPacks.add(c);
                }
            }
        }

        // Clears the previous grid so repeated refreshes do not stack duplicate rows.
        llButtons.removeAllViews();
        final CategoriesActivity activity = (CategoriesActivity) getActivity();
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Integer division of the pixel width. For example, 1080 / 2 gives 540 px per card, and
        // the padding dimension is added to the height, so cards are slightly taller than wide.
        buttonCatWidth = width / CARDS_PER_ROW;
        buttonCatHeight = buttonCatWidth + getResources().getDimension(R.dimen.padding_four_unit);
        addButtons(unlockedPacks.size(), unlockedPacks);

        // The heading and the locked section appear only when at least one pack is locked.
        if (lockedPacks.size() > 0) {
            TextView textViewMore = (TextView) getActivity().getLayoutInflater().inflate(R.layout.layout_heading, null);
            textViewMore.setText(R.string.heading_more_questions);
            llButtons.addView(textViewMore);

            addButtons(lockedPacks.size(), lockedPacks);
        }
    }

    /**
     * Matches by fileName rather than by object identity, because the saved categories and the
     * pack lists are built as separate objects.
     */
    private boolean doesContain(List<Category> catList, Category c) {
        for (Category item : catList) {
            if (item.fileName.equals(c.fileName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Cards per row, and the screen width is divided by it. addButtons counts its rows in halves,
     * so change that count too.
     */
    private static final int CARDS_PER_ROW = 2;

    /**
     * Lays out the given categories two to a row, appending each row to llButtons. The row count
     * is ceil(n / 2): for 5 decks, 5 / 2 + 5 % 2 = 3 rows, and the last row holds one card.
     * cardIndex runs across rows and starts at 0 on each call, so the locked grid restarts its
     * fade delays.
     */
    private void addButtons(int numOfDecks, List<Category> categories) {
        int cardIndex = 0;
        int rows = numOfDecks / 2 + numOfDecks % 2;

        for (int i = 0; i < rows; i++) {
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cat_morality));
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(llParams);

            for (int j = 0; j < CARDS_PER_ROW; j++) {

                // Stops the last row early when the deck count is odd.
                if (cardIndex < numOfDecks) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View theInflatedView = inflater.inflate(R.layout.category_card_view, null);
                    // setStateListAnimator exists only from API 21. Clearing it removes the
                    // default press animation on the card.
                    if (Build.VERSION.SDK_INT >= 21)
                        theInflatedView.setStateListAnimator(null);
                    theInflatedView.setBackgroundColor(ContextCompat.getColor(getContext(), categories.get(cardIndex).color));

                    ImageView ib = (ImageView) theInflatedView.findViewById(R.id.imageView_category);
                    // Both images are resolved at run time from the drawable names stored on the
                    // category.
                    int drawableResourceId = getResources().getIdentifier(categories.get(cardIndex).imageFile, "drawable", getActivity().getPackageName());
                    ib.setBackgroundResource(drawableResourceId);

                    ImageView ibSmall = (ImageView) theInflatedView.findViewById(R.id.imageView_category_small);
                    int drawableResourceSmallId = getResources().getIdentifier(categories.get(cardIndex).imageFileSmall, "drawable", getActivity().getPackageName());
                    ibSmall.setBackgroundResource(drawableResourceSmallId);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(buttonCatWidth), Math.round(buttonCatHeight));
                    CustomTextViewBoldDomus textViewTitle = (CustomTextViewBoldDomus) theInflatedView.findViewById(R.id.text_category_title);
                    textViewTitle.setText(categories.get(cardIndex).title);
                    textViewTitle.resizeText();

                    // The tag is the only link from a card back to its category. onClick compares
                    // it with imageFile, so imageFile values must differ between categories.
                    theInflatedView.setTag(categories.get(cardIndex).imageFile);
                    theInflatedView.setOnClickListener(this);
                    // The index is incremented before it is used for the offset. The first card
                    // therefore starts at 1 * 100 + 200 = 300 ms, the second at 400 ms, and the
                    // fifth at 700 ms.
                    cardIndex++;
                    //Animation
                    Animation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setInterpolator(new DecelerateInterpolator());
                    fadeIn.setStartOffset(cardIndex * 100 + BUTTON_FADE_OFFSET);
                    fadeIn.setDuration(100);
                    theInflatedView.setAnimation(fadeIn);
                    ll.addView(theInflatedView, params);
                }
            }
            llButtons.addView(ll);
        }
    }


    @Override
    public void onClick(View v) {
        // Plays the pop sound from the application's shared SoundPool at full volume with no loop,
        // but only when sound is enabled in the saved preferences.
        if (SharedPrefsUtils.isSoundEnabled(getContext())) {
            ((MyApplication)getActivity().getApplication()).soundPool.play(((MyApplication)getActivity().getApplication()).pop, 1, 1, 0, 0, 1);
        }
        // Shakes only the card's large image; the rest of the card stays still.
        animateView(v.findViewById(R.id.imageView_category));
        boolean catFound = false;

        // Unlocked packs are searched first. A match toggles selection, and an alpha of 0.3 marks
        // a selected card.
        for (Category item : unlockedPacks) {
            if (item.imageFile.equals(v.getTag())) {
                catFound = true;
                trackCategoryClicked(item.title);
                // The category is looked up again by imageFile through Constants. Its fileName,
                // not its title, is what gets stored in the selection.
                final Category category = Constants.getCategoryByImageFileName((String) v.getTag(), getContext());

                if (selectedCategories.contains(category.fileName)) {
                    v.setAlpha(1);
                    selectedCategories.remove(category.fileName);
                } else {
                    v.setAlpha(0.3f);
                    selectedCategories.add(category.fileName);
                }
                // Called after every toggle, so the button appears on the first selection and
                // leaves when the last one is removed.
                showOrHideStartGameButton();

                break;
            }
        }

        // A locked pack is mapped from its fileName to a product key and passed to
        // purchaseCategory. A locked fileName not listed here does nothing.
        if (!catFound) {
            for (Category item : lockedPacks) {
                if (item.imageFile.equals(v.getTag())) {
                    if (item.fileName.equals("questions_relationships")) {
                        ((CategoriesActivity) getActivity()).purchaseCategory(item, "cat.a");
                    } else if (item.fileName.equals("questions_adultsonly")) {
                        ((CategoriesActivity) getActivity()).purchaseCategory(item, "cat.b");
                    } else if (item.fileName.equals("questions_wouldurather")) {
                        ((CategoriesActivity) getActivity()).purchaseCategory(item, "cat.d");
                    } else if (item.fileName.equals("questions_mixed")) {
                        ((CategoriesActivity) getActivity()).purchaseCategory(item, "cat.f");
                    } else if (item.fileName.equals("questions_embarrassing")) {
                        ((CategoriesActivity) getActivity()).purchaseCategory(item, "cat.emb");
                    } else if (item.fileName.equals("questions_popculture")) {
                        ((CategoriesActivity) getActivity()).purchaseCategory(item, "cat.pop");
                    } else if (item.fileName.equals("questions_outrageous")) {
                        ((CategoriesActivity) getActivity()).purchaseCategory(item, "cat.out");
                    } else if (item.fileName.equals("questions_politics")) {
                        ((CategoriesActivity) getActivity()).purchaseCategory(item, "cat.user");
                    }
                }
            }
        }
    }

    /**
     * Filled by setupViews; onClick matches the tapped card's tag against them.
     */
    private List<Category> unlockedPacks;
    private List<Category> lockedPacks;

    /**
     * Shows the start button when the selection is non-empty and hides it when the selection is
     * empty. Each animation starts after 100 ms and lasts 500 ms.
     */
    private void showOrHideStartGameButton() {
        if (!selectedCategories.isEmpty()) {
            if (!isShowingStartButton) {
                isShowingStartButton = true;
                YoYo.with(Techniques.SlideInUp)
                        .duration(BUTTON_START_ANIMATION_DURATION)
                        .delay(100)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // Moves the button 2000 px down before making it visible, so it
                                // comes up from below instead of appearing where it last stood.
                                textViewPlay.setY(2000);
                                textViewPlay.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(textViewPlay);
            }
        } else {
            if (isShowingStartButton) {
                isShowingStartButton = false;
                YoYo.with(Techniques.SlideOutDown)
                        .duration(BUTTON_START_ANIMATION_DURATION)
                        .delay(100)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The view is set to GONE only after the slide-out finishes, so
                                // the exit animation stays visible until it ends.
                                textViewPlay.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(textViewPlay);
            }
        }
    }

    /**
     * Gives the activity the current list of selected file names, in the order they were tapped.
     */
    @OnClick(R.id.textView_start_game)
    void startGame() {
        ((CategoriesActivity) getActivity()).buttonStartGamePressed(selectedCategories);
    }

    /**
     * Sends one analytics event per tap on an unlocked card, using the category title as both
     * action and label.
     */
    private void trackCategoryClicked(String catName) {
        // Get tracker.
        Tracker t = ((MyApplication) getActivity().getApplication()).getDefaultTracker();
        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Category_Selected")
                .setAction(catName)
                .setLabel(catName)
                .build());

    }

    /**
     * Runs a 500 ms shake on the given view. The listener's callbacks are all empty, so nothing
     * follows the animation.
     */
    public void animateView(final View view) {
        YoYo.with(Techniques.Shake)
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(view);
    }
}
