/*
 * Binds TutorialFragment's pager, page indicator, start button and skip text to the views with
 * those ids in source. Debounced start-button clicks go to startGameClicked, and reset clears the
 * four fields again.
 */
package com.syvidex.drinkandtell.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvidex.drinkandtell.R;
import com.syvidex.drinkandtell.view.CustomViewPager;

import me.relex.circleindicator.CircleIndicator;

public class TutorialFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TutorialFragment target, Object source) {
    View view;
    // The cast requires view_pager to be a CustomViewPager, which TutorialFragment relies on for
    // its swipe-out listener.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (CustomViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (CircleIndicator) view;
    view = finder.findRequiredView(source, R.id.button_start_game, "field 'buttonStartGame' and method 'startGameClicked'");
    target.buttonStartGame = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.startGameClicked();
        }
      });
    // Only the field is bound here; TutorialFragment attaches the skip text's click listener
    // itself in onCreateView.
    view = finder.findRequiredView(source, R.id.text_skip_tut, "field 'textSkip'");
    target.textSkip = (TextView) view;
  }

  public static void reset(TutorialFragment target) {
    target.viewPager = null;
    target.indicator = null;
    target.buttonStartGame = null;
    target.textSkip = null;
  }
}
