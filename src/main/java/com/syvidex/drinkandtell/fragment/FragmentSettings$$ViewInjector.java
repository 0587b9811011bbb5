/*
 * Connects FragmentSettings to its layout. The two switches and the language selector are found by
 * id and cast to their field types. The two row layouts get click listeners that call the
 * fragment's button methods. DebouncingOnClickListener ignores further clicks until it re-enables
 * itself on the next frame, so a quick double tap triggers one callback. reset clears only the
 * three fields; the click listeners stay on their views.
 */
package com.syvidex.drinkandtell.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvidex.drinkandtell.R;

public class FragmentSettings$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syvidex.drinkandtell.fragment.FragmentSettings target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_sound, "field 'switchSound'");
    target.switchSound = (android.widget.Switch) view;
    view = finder.findRequiredView(source, R.id.switch_notifications, "field 'switchNotification'");
    target.switchNotification = (android.widget.Switch) view;
    view = finder.findRequiredView(source, R.id.language_selector, "field 'languageSelectorWidget'");
    target.languageSelectorWidget = (com.syvidex.drinkandtell.view.LanguageSelectorWidget) view;
    // The description string names the target in the error raised when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.relativeLayout_more_questions, "method 'moreQuestionsButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.moreQuestionsButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.relative_layout_buy_premium, "method 'buyPremiumButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.buyPremiumButtonClicked();
        }
      });
  }

  public static void reset(com.syvidex.drinkandtell.fragment.FragmentSettings target) {
    target.switchSound = null;
    target.switchNotification = null;
    target.languageSelectorWidget = null;
  }
}
