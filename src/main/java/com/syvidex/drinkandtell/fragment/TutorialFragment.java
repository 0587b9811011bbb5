/*
 * Shows the tutorial pages in a swipeable pager with a dot indicator and one button. The button
 * either moves to the next page or, on the last page during onboarding, asks the host to start the
 * game. onPageSelected keeps shouldStartGame and the button label in step with the selected page,
 * and startGameClicked reads that flag. The skip text and a swipe past the last page also go
 * through startGameClicked. When isOnboarding is false, shouldStartGame never becomes true and the
 * skip text is hidden.
 */
package com.syvidex.drinkandtell.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syvidex.drinkandtell.MyApplication;
import com.syvidex.drinkandtell.R;
import com.syvidex.drinkandtell.adapter.CustomPagerAdapter;
import com.syvidex.drinkandtell.utils.SharedPrefsUtils;
import com.syvidex.drinkandtell.view.CustomViewPager;

import me.relex.circleindicator.CircleIndicator;

public class TutorialFragment extends Fragment {

    /**
     * May stay null when neither newInstance nor the host supplies it; startGameClicked checks for
     * that before calling.
     */
    TutorialFragmentInterface tutorialFragmentInterface;
    private CustomPagerAdapter adapter;
    @InjectView(R.id.view_pager) CustomViewPager viewPager;
    @InjectView(R.id.indicator) CircleIndicator indicator;
    @InjectView(R.id.button_start_game)
    Button buttonStartGame;
    @InjectView(R.id.text_skip_tut)
    TextView textSkip;
    Boolean isOnboarding = true;
    /**
     * True only while the last page is selected during onboarding; onPageSelected sets it and
     * startGameClicked reads it.
     */
    Boolean shouldStartGame = false;

    public static TutorialFragment newInstance(TutorialFragmentInterface tutorialFragmentInterface, boolean isOnboarding) {
        TutorialFragment tutorialFragment = new TutorialFragment();
        tutorialFragment.isOnboarding = isOnboarding;
        tutorialFragment.tutorialFragmentInterface = tutorialFragmentInterface;
        return tutorialFragment;
    }

    public TutorialFragment() {
    }

    @OnClick(R.id.button_start_game)
    public void startGameClicked(){
        // Example with 4 pages during onboarding: once index 3 (count - 1) is selected, the flag
        // is true and the host starts the game. On index 1 the pager just moves to index 2.
        if(shouldStartGame){
            if(tutorialFragmentInterface != null){
                tutorialFragmentInterface.startGame();
            }
        } else {
            if(viewPager.getCurrentItem() < adapter.getCount()){
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TutorialFragmentInterface) {
            tutorialFragmentInterface = (TutorialFragmentInterface) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v  = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ButterKnife.inject(this, v);

        adapter = new CustomPagerAdapter(getActivity());
        viewPager.setAdapter(adapter);
        // The indicator is attached after setAdapter so it can read the pager's pages.
        indicator.setViewPager(viewPager);

        textSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGameClicked();
            }
        });

        viewPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtEnd() {
                // Animates the pager's layout change only on API 19 and above.
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    TransitionManager.beginDelayedTransition(viewPager);
                }

                // A swipe past the end starts the game only from the last page during onboarding;
                // otherwise it does nothing beyond the transition.
                if(viewPager.getCurrentItem() == adapter.getCount() - 1 && isOnboarding){
                    startGameClicked();
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // When sound is on, every page change plays the application's swoosh sound: left
                // and right volume 1, priority 0, no loop, normal rate.
                if(SharedPrefsUtils.isSoundEnabled(getContext())) {
                    MyApplication myApplication = ((MyApplication) getActivity().getApplication());
                    myApplication.soundPool.play(myApplication.swoosh, 1, 1, 0, 0, 1);
                }

                // On the last page during onboarding the label switches to start game; on any
                // other page, or outside onboarding, it reads continue.
                if(i == adapter.getCount() - 1 && isOnboarding){
                    buttonStartGame.setText(getResources().getString(R.string.button_start_game));
                    shouldStartGame = true;
                } else {
                    shouldStartGame = false;
                    buttonStartGame.setText(getResources().getString(R.string.button_continue));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Outside onboarding the skip text is hidden, since the button there can only page
        // forward.
        if(!isOnboarding){
            textSkip.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Implemented by the host activity, or passed to newInstance, to start the game when the
     * tutorial finishes.
     */
    public interface TutorialFragmentInterface{
        public void startGame();
    }
}
