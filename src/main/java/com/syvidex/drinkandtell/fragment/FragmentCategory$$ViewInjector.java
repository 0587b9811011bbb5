/*
 * Binds FragmentCategory's three view fields from the given source and wires the start-game view
 * so a click calls startGame. Each view is looked up by id and cast to its field's type. reset
 * sets the same three fields back to null.
 */
package com.syvidex.drinkandtell.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvidex.drinkandtell.R;

public class FragmentCategory$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FragmentCategory target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so a layout
    // without one of these views fails at bind time.
    view = finder.findRequiredView(source, R.id.ll_category_buttons, "field 'llButtons'");
    target.llButtons = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.section_label, "field 'textTop'");
    target.textTop = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView_start_game, "field 'textViewPlay' and method 'startGame'");
    target.textViewPlay = (TextView) view;
    // The debouncing listener drops a second click that arrives too soon after the first, so one
    // tap does not start two games.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.startGame();
        }
      });
  }

  public static void reset(FragmentCategory target) {
    target.llButtons = null;
    target.textTop = null;
    target.textViewPlay = null;
  }
}
