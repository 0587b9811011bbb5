/*
 * Binds FragmentSubmit's view fields to views looked up by id in the given source, and wires the
 * submit button and the back image to the fragment's submitQuestion and backPressed. inject must
 * run before the fragment touches any of these fields, and reset clears the same fields again.
 */
package com.syvidex.drinkandtell.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvidex.drinkandtell.R;

public class FragmentSubmit$$ViewInjector {
  /**
   * Each findRequiredView call fails when the id is absent, and the quoted text names the field or
   * method that needed it; each cast assumes the layout declares that widget type.
   */
  public static void inject(final ButterKnife.Finder finder, final FragmentSubmit target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_email, "field 'editTextEmail'");
    target.editTextEmail = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_question, "field 'editTextQuestion'");
    target.editTextQuestion = (EditText) view;
    view = finder.findRequiredView(source, R.id.text_submit_heading, "field 'txtHeading'");
    target.txtHeading = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress_wheel, "field 'progress'");
    target.progress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.btn_submit_question, "field 'buttonSubmit' and method 'submitQuestion'");
    target.buttonSubmit = (Button) view;
    // DebouncingOnClickListener lets through one click and ignores the others that follow at once,
    // so quick repeated taps don't start several submissions.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          final android.view.View p0
        ) {
          target.submitQuestion();
        }
      });
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    target.parent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'backPressed'");
    target.imageViewBack = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          final android.view.View p0
        ) {
          target.backPressed();
        }
      });
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
  }

  /**
   * Nulls all eight fields that inject assigns; the click listeners stay on the views.
   */
  public static void reset(final FragmentSubmit target) {
    target.editTextEmail = null;
    target.editTextQuestion = null;
    target.txtHeading = null;
    target.progress = null;
    target.buttonSubmit = null;
    target.parent = null;
    target.imageViewBack = null;
    target.scrollView = null;
  }
}
