/*
 * Binds each view field of a PurchaseFragment to the view with the matching id inside source, and
 * connects two back arrows to the fragment's back handlers. inject looks up every view through the
 * finder, casts it to the field's type and stores it in the fragment. reset sets the same twelve
 * fields back to null so the fragment stops referring to those views. inject needs a source that
 * already contains all of these ids, because each lookup is required.
 */
package com.syvidex.drinkandtell.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvidex.drinkandtell.R;
import com.syvidex.drinkandtell.view.PurchaseButtonView;

public class PurchaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PurchaseFragment target, Object source) {
    View view;
    // The quoted text only names the field, and any bound method, in the error that
    // findRequiredView raises when source has no view with this id.
    view = finder.findRequiredView(source, R.id.relativeLayoutTop, "field 'relativeLayoutTop'");
    target.relativeLayoutTop = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.relativeLayout_bottom, "field 'relativeLayoutBottom'");
    target.relativeLayoutBottom = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.imageView_category_large, "field 'imageViewLarge'");
    target.imageViewLarge = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView_category_small, "field 'imageViewSmall' and method 'backPressed'");
    target.imageViewSmall = (ImageView) view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // quick repeated taps on the small arrow cause a single backPressed call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.backPressed();
        }
      });
    view = finder.findRequiredView(source, R.id.text_category_title, "field 'textCategoryTitle'");
    target.textCategoryTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView_description, "field 'textDescription'");
    target.textDescription = (TextView) view;
    view = finder.findRequiredView(source, R.id.button_purchase, "field 'buttonPurchase'");
    // The cast needs button_purchase to be a PurchaseButtonView in the layout; any other view type
    // throws a ClassCastException here.
    target.buttonPurchase = (PurchaseButtonView) view;
    view = finder.findRequiredView(source, R.id.button_purchased, "field 'buttonPurchased'");
    target.buttonPurchased = (Button) view;
    view = finder.findRequiredView(source, R.id.textView_description_premium, "field 'textViewPremium'");
    target.textViewPremium = (TextView) view;
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    target.parent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.imageView_category_small_premium, "field 'imageViewSmallPremium' and method 'backPressedPremium'");
    target.imageViewSmallPremium = (ImageView) view;
    // This is the same debounced wiring as the small arrow above, routed to backPressedPremium for
    // the arrow that only the premium layout shows.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.backPressedPremium();
        }
      });
    view = finder.findRequiredView(source, R.id.imageView_category_large_premium, "field 'imageViewLargePremium'");
    target.imageViewLargePremium = (ImageView) view;
  }

  /**
   * Clears exactly the fields that inject assigned. The listeners stay on the views, so this only
   * drops the fragment's references to them.
   */
  public static void reset(PurchaseFragment target) {
    target.relativeLayoutTop = null;
    target.relativeLayoutBottom = null;
    target.imageViewLarge = null;
    target.imageViewSmall = null;
    target.textCategoryTitle = null;
    target.textDescription = null;
    target.buttonPurchase = null;
    target.buttonPurchased = null;
    target.textViewPremium = null;
    target.parent = null;
    target.imageViewSmallPremium = null;
    target.imageViewLargePremium = null;
  }
}
