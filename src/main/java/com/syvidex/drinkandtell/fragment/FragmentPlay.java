/*
 * Runs one round of question cards. onCreateView inflates the layout, binds views and starts
 * loading an interstitial. It then builds a shuffled question list from the categories in the
 * "cat" argument and hands it to a pager adapter. A page-change listener turns swipes into game
 * steps: a backward swipe shows the loading view and triggers the activity's back action. A
 * forward swipe calls checkWin, which counts the card, plays a sound and may show an ad, or opens
 * the restart dialog at the last card. The public click handlers play sounds and drive the adapter
 * for the current page. The host is reached through FragmentPlayInterface, set by newInstance or
 * onAttach.
 */
package com.syvidex.drinkandtell.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.syvidex.drinkandtell.Constants;
import com.syvidex.drinkandtell.MyApplication;
import com.syvidex.drinkandtell.R;
import com.syvidex.drinkandtell.adapter.QuestionsPagerAdapter;
import com.syvidex.drinkandtell.model.Question;
import com.syvidex.drinkandtell.utils.SharedPrefsUtils;
import com.syvidex.drinkandtell.utils.XmlParserUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class FragmentPlay extends Fragment {

    @InjectView(R.id.swipeView)
    ViewPager viewPager;
    @InjectView(R.id.loading_indicator)
    View loadingView;
    ViewGroup container;
    private InterstitialAd interstitial;
    /**
     * Set on a forward page change and cleared once the pager goes idle, so the card animation
     * runs once per forward move, after scrolling settles.
     */
    public boolean isPageChanged;
    private QuestionsPagerAdapter pagerAdapter;
    private DisplayMetrics metrics;
    private ArrayList<Question> questions;
    /**
     * Cards passed forward since the view was last created; showAd tests it against
     * Constants.AD_INTERVAL.
     */
    int count = 0;
    /**
     * Host callback, which may be null; every use below checks it first.
     */
    private FragmentPlayInterface fragmentPlayInterface;

    /**
     * The callback is kept in a field, not in the arguments. A fragment the system rebuilds gets
     * it from the host in onAttach.
     */
    public static FragmentPlay newInstance(FragmentPlayInterface fragmentPlayInterface) {

        FragmentPlay fragment = new FragmentPlay();
        fragment.fragmentPlayInterface = fragmentPlayInterface;


        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is only overwritten when the host implements it, so a value given to
        // newInstance survives attaching to a host that does not.
        if (context instanceof FragmentPlayInterface) {
            fragmentPlayInterface = (FragmentPlayInterface) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play_cards_container, container, false);
        ButterKnife.inject(this, rootView);
        this.container = container;
        metrics = new DisplayMetrics();
        // getActivity is used here before the null check further down, so the fragment must be
        // attached when its view is created.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Starts the first ad request at view creation, so the ad may already be loaded when
        // showAd first asks for it.
        loadAd();

        // Reset so the ad interval counts from the start of each new view.
        count = 0;


        // Without arguments the pager gets no adapter, listener or transformer, and the view stays
        // empty.
        if (getActivity() != null && getArguments() != null) {

            ArrayList<String> categories = getArguments().getStringArrayList("cat");

            questions = XmlParserUtil.getAllQuestionsForSelectedCategories(getActivity(), categories);


            // Seeding with the current nanosecond time gives a different card order on each
            // creation.
            long seed = System.nanoTime();
            Collections.shuffle(questions, new Random(seed));
            pagerAdapter = new QuestionsPagerAdapter(getActivity(), this, questions);
            viewPager.setAdapter(pagerAdapter);

            // Keeps three pages on each side of the current one built, so neighbouring cards are
            // ready while swiping.
            viewPager.setOffscreenPageLimit(3);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Position at the last selection, compared with the new one to tell the swipe
                // direction; an equal position does nothing.
                int oldPos = viewPager.getCurrentItem();

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }


                // Swiping back leaves the game, swiping forward moves on to the next card.
                @Override
                public void onPageSelected(int position) {

                    if (position < oldPos) {
                        startedExiting();
                        getActivity().onBackPressed();
                    } else if (position > oldPos) {

                        // checkWin compares the pager's current item with the last question index
                        // to decide between counting a card and ending the round.
                        checkWin();
                        pagerAdapter.newCardSelected();

                        isPageChanged = true;
                    }
                    // Updated on every selection, backward ones included, so the next comparison
                    // uses the page actually shown.
                    oldPos = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    // The card animation waits for the scroll to settle so that it runs on the
                    // page that ended up current.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (isPageChanged) {
                            isPageChanged = false;
                            pagerAdapter.animateViews(viewPager.getCurrentItem());

                        }
                    }
                }
            });

            // The true argument reverses drawing order, so lower-index pages are drawn above
            // higher ones and the outgoing card stays on top.
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());


            // Starting on page 1 leaves page 0 behind the first card, so a backward swipe from it
            // selects a lower position and exits.
            viewPager.setCurrentItem(1);
        }

        return rootView;
    }

    /**
     * Creates the interstitial once per view creation and sends its first request; showAd later
     * reuses this instance and only requests again when it is not loaded.
     */
    private void loadAd() {
        // Create the interstitial.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    /**
     * Hides the pager behind the loading indicator before the game is left or the restart dialog
     * opens.
     */
    private void startedExiting() {
        viewPager.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * The adapter's showNextCard flag picks the action: while it is false, a tap reveals the
     * answer. Once it is true, the tap clears it and moves to the next card.
     */
    public void cardClicked() {
        if (!pagerAdapter.showNextCard) {
            pagerAdapter.displayAnswer();
        } else {
            pagerAdapter.showNextCard = false;
            showNextCard();
        }

    }


    public void showNextCard() {

        // Sound plays only when it is enabled in preferences. The arguments give full left and
        // right volume, priority 0, no looping and normal rate.
        if (SharedPrefsUtils.isSoundEnabled(getContext()))
            ((MyApplication) getActivity().getApplication()).soundPool.play(((MyApplication) getActivity().getApplication()).swoosh, 1, 1, 0, 0, 1);
        pagerAdapter.newCardSelected();
        // Moving the pager by one also fires the listener's forward branch, which runs checkWin
        // for the new page.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    public void buttonAnswerSelectClicked() {

        if (SharedPrefsUtils.isSoundEnabled(getContext()))
            ((MyApplication) getActivity().getApplication()).soundPool.play(((MyApplication) getActivity().getApplication()).pop, 1, 1, 0, 0, 1);
        // The adapter gets the current page index, so only the visible card changes.
        pagerAdapter.showTapToReveal(viewPager.getCurrentItem());
    }


    public void buttonRevealAnswerClicked(String text, int btnIndex) {

        if (SharedPrefsUtils.isSoundEnabled(getContext()))
            ((MyApplication) getActivity().getApplication()).soundPool.play(((MyApplication) getActivity().getApplication()).reveal, 1, 1, 0, 0, 1);
        // btnIndex tells the adapter which answer button to animate on the current page.
        pagerAdapter.animateAnswer(viewPager.getCurrentItem(), btnIndex);
    }


    // Non-premium users see an interstitial every fifth card; otherwise keep one loaded.
    private void showAd() {

        if (!SharedPrefsUtils.isPremium(getContext())) {

            // When the count is a multiple of the interval, the ad shows only if it has already
            // loaded. On other cards, an ad that is not loaded is requested again so it can be
            // ready by the next multiple.
            if (count % Constants.AD_INTERVAL == 0) {

                displayInterstitial();
            } else {

                if (!interstitial.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                }
            }
        }
    }

    private void restart() {
        showRestartDialog();


    }


    public void showRestartDialog() {
        // The dialog is built only while the fragment is attached to an activity. Both buttons
        // dismiss it first: the negative one sends the host back to categories, and the positive
        // one sends it to settings.
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.LIGHT)
                    .title(R.string.title)
                    .contentColor(getResources().getColor(R.color.text_dark))
                    .titleColor(getResources().getColor(R.color.text_dark))
                    .content(R.string.content)
                    .widgetColor(getResources().getColor(R.color.white))
                    .positiveText(R.string.get_free_questions)
                    .negativeText(R.string.agree)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            if (fragmentPlayInterface != null) fragmentPlayInterface.goBackToCategories();

                        }
                    }).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                    materialDialog.dismiss();
                    if (fragmentPlayInterface != null)
                        fragmentPlayInterface.goToSettings();


                }
            }).show();
        }
    }


    /**
     * Gives the pager a stacked-card look. The card leaving to the left tilts and fades, while the
     * next card is held in place behind it, lowered and scaled down to at least 90 percent.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float ROT_MOD = -15f;
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                view.setTranslationX(0);
                view.setTranslationY(0);
                view.setScaleX(1);
                view.setScaleY(1);
                // Rotation is position times 18.75 degrees: at -1 the card tilts -18.75, and at
                // -0.5 it tilts -9.375.
                view.setRotation((position * ROT_MOD * -1.25f));
                if (position <= 0.9) {
                    // Opacity falls with the offset: at -0.5 the card is at alpha 0.5, and at -1
                    // it is fully transparent.
                    view.setAlpha(1 + position);
                } else {
                    view.setAlpha(1 + (position / 5));

                }

            } else if (position < 1) { // (0,1)


                view.setAlpha(1);
                view.setRotation(0);


                // Cancels the pager's own slide. At position 0.4 with a 1000 px page, the card
                // shifts -400 px and so stays in place, sits 20 px lower, and scales to 0.9
                // because 1 - 0.4 = 0.6 is below the floor.
                view.setTranslationX(pageWidth * -position);
                view.setTranslationY(50 * position);
                view.setScaleX(Math.max(0.9f, 1 - position));
                view.setScaleY(Math.max(0.9f, 1 - position));


            } else if (position == 1) {

                // At exactly 1 the same formulas give a card 50 px lower at scale 0.9, matching
                // the end of the range above.
                view.setAlpha(1);
                view.setTranslationX(pageWidth * -position);
                view.setTranslationY(50 * position);
                view.setRotation(0);
                view.setScaleX(Math.max(0.9f, 1 - position));
                view.setScaleY(Math.max(0.9f, 1 - position));


            } else {
                // Pages further to the right only get full opacity.
                view.setAlpha(1);
            }
        }
    }


    public void displayInterstitial() {
        // Does nothing when no ad has finished loading; the card is not held back waiting for one.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private void checkWin() {
        // The last index is size - 1. With 20 questions, reaching pages 0 to 18 counts a card and
        // may show an ad, while reaching page 19 ends the round with the restart dialog.
        if (viewPager.getCurrentItem() < questions.size() - 1) {
            if (SharedPrefsUtils.isSoundEnabled(getContext()))
                ((MyApplication) getActivity().getApplication()).soundPool.play(((MyApplication) getActivity().getApplication()).swoosh, 1, 1, 0, 0, 1);
            count++;
            showAd();
        } else {
            startedExiting();
            restart();
        }
    }


    /**
     * Implemented by the host; its two methods are the two exits offered by the end-of-round
     * dialog.
     */
    public interface FragmentPlayInterface {
        public void goToSettings();

        public void goBackToCategories();
    }


}
