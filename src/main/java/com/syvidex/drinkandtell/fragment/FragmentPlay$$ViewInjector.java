/*
 * Binds FragmentPlay's pager and loading indicator to views found by id in the given source, and
 * clears them again. inject must run after the layout is inflated, and reset drops both view
 * references.
 */
package com.syvidex.drinkandtell.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syvidex.drinkandtell.R;

public class FragmentPlay$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syvidex.drinkandtell.fragment.FragmentPlay target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeView, "field 'viewPager'");
    target.viewPager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.loading_indicator, "field 'loadingView'");
    target.loadingView = view;
  }

  public static void reset(com.syvidex.drinkandtell.fragment.FragmentPlay target) {
    target.viewPager = null;
    target.loadingView = null;
  }
}
