/*
 * A screen of action rows, such as rating, sharing, video and submitting a question, each of which
 * forwards its tap to a listener. The listener is the host context, checked in onAttach, so the
 * host must implement FragmentMoreQuestionsInterface. Clicks are bound in onCreateView and reach
 * the listener through the matching handler methods.
 */
package com.syvidex.drinkandtell.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvidex.drinkandtell.R;

public class FragmentMoreQuestions extends Fragment {

    /**
     * Can be set by newInstance, but onAttach replaces it with the host context, and onDetach sets
     * it back to null.
     */
    private FragmentMoreQuestionsInterface mListener;

    /**
     * Android recreates fragments through a public no-argument constructor, so it must stay.
     */
    public FragmentMoreQuestions(){}

    /**
     * The listener passed in is stored at once but is overwritten when the fragment attaches to
     * its host.
     */
    public static FragmentMoreQuestions newInstance(FragmentMoreQuestionsInterface listener) {
        FragmentMoreQuestions fragment = new FragmentMoreQuestions();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fragment_more_questions, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @OnClick(R.id.relativeLayout_rate)
    public void rateClicked() {
       mListener.ratePressed();
    }

    @OnClick(R.id.relativeLayout_fb)
    public void facebookPressed() {
        mListener.likeFBPressed();
    }

    @OnClick(R.id.relativeLayout_video)
    public void watchVideoClicked() {
        mListener.watchVideoPressed();
    }

    @OnClick(R.id.relativeLayout_share)
    public void shareClicked() {
        mListener.sharePressed();
    }

    @OnClick(R.id.relativeLayoutInstagram)
    public void followInstagramClicked() {
        mListener.followInstagramPressed();
    }

    @OnClick(R.id.relativeLayout_watch_rewarded_video)
    public void watchRewardedVideoPressed() {
        mListener.rewardedVideo();
    }

    @OnClick(R.id.relativeLayout_submit)
    public void submitQuestionPressed() {
        mListener.submitQuestionPressed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on attach if the host does not implement the callbacks.
        if (context instanceof FragmentMoreQuestionsInterface) {
            mListener = (FragmentMoreQuestionsInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentMoreQuestionsInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * One callback for each tappable row in the layout.
     */
    public interface FragmentMoreQuestionsInterface {
        void ratePressed();
        void likeFBPressed();
        void watchVideoPressed();
        void sharePressed();
        void followInstagramPressed();
        void submitQuestionPressed();
        void rewardedVideo();
    }
}
