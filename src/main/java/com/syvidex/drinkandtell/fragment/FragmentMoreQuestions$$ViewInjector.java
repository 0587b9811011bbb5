/*
 * Wires seven tappable rows of FragmentMoreQuestions to their handler methods, each through a
 * debouncing click listener. No fields are bound, only click targets.
 */
package com.syvidex.drinkandtell.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvidex.drinkandtell.R;

public class FragmentMoreQuestions$$ViewInjector {
  /**
   * Each required view is found by id, and its click is forwarded to one handler on the target. A
   * missing id fails with the quoted method name at bind time.
   */
  public static void inject(ButterKnife.Finder finder, final FragmentMoreQuestions target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.relativeLayout_rate, "method 'rateClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.rateClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.relativeLayout_fb, "method 'facebookPressed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.facebookPressed();
        }
      });
    view = finder.findRequiredView(source, R.id.relativeLayout_video, "method 'watchVideoClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.watchVideoClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.relativeLayout_share, "method 'shareClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.shareClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.relativeLayoutInstagram, "method 'followInstagramClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.followInstagramClicked();
        }
      });
    // The debouncing listener drops repeat taps that arrive too soon, so a quick double tap calls
    // each handler once.
    view = finder.findRequiredView(source, R.id.relativeLayout_watch_rewarded_video, "method 'watchRewardedVideoPressed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.watchRewardedVideoPressed();
        }
      });
    view = finder.findRequiredView(source, R.id.relativeLayout_submit, "method 'submitQuestionPressed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.submitQuestionPressed();
        }
      });
  }

  /**
   * There is nothing to clear here, because inject stores no view references on the target.
   */
  public static void reset(FragmentMoreQuestions target) {
  }
}
