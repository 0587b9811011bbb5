/*
 * Shows one lettered quiz answer as a rounded button that switches between a tinted outline look
 * with coloured text and a filled look with white text. formatAnswerButton stores the activity and
 * the colour resource id, fills both labels and leaves the button deselected. selectView,
 * deselectView and flashBold then reuse that stored colour, so formatAnswerButton must run before
 * any of them.
 */
package com.syvidex.drinkandtell.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvidex.drinkandtell.R;

public class AnswerButtonView extends LinearLayout {

    private CustomTextViewAvenir textView;
    private TextView textViewLetter;

    /**
     * Holds a colour resource id passed to ContextCompat.getColor, not a resolved colour; zero
     * means formatAnswerButton has not run yet, which selectView checks before doing anything.
     */
    private int color = 0;
    private int darkText;
    private int whiteColor;

    /**
     * Set only by formatAnswerButton and used by flashBold to get onto the UI thread.
     */
    private Activity activity;

    public AnswerButtonView(final Context context) {
        super(context);
        initViews();
    }

    public AnswerButtonView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AnswerButtonView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the button_option layout to this view, so the findViewById calls below can find
        // its children.
        inflater.inflate(R.layout.button_option, this, true);

        textView = (CustomTextViewAvenir) findViewById(R.id.text_option);
        textViewLetter = (CustomTextViewBoldDomus) findViewById(R.id.text_letter);
        darkText = ContextCompat.getColor(getContext(), R.color.cat_morality);
        whiteColor = ContextCompat.getColor(getContext(), R.color.white);
    }

    public void selectView() {
        if (getContext() == null || color == 0) {
            return;
        }
        setBackgroundResource(R.drawable.rounded_corner_white_filled);
        // mutate gives this view its own drawable state, so the MULTIPLY filter does not tint
        // other views that load the same drawable resource.
        getBackground().mutate()
                .setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.MULTIPLY);
        textView.setTextColor(whiteColor);
        textViewLetter.setTextColor(whiteColor);
    }

    public void formatAnswerButton(final Activity activity, final String letter, final String text,
                                   int color) {
        this.activity = activity;
        this.color = color;
        textView.setText(text);
        textViewLetter.setText(letter);
        // Called after setText so the resize works on the new answer text.
        textView.resizeText();
        deselectView();
    }

    public void deselectView() {
        setBackgroundResource(R.drawable.rounded_corner_answer_button);
        getBackground().mutate()
                .setColorFilter(ContextCompat.getColor(getContext(), color),
                        PorterDuff.Mode.MULTIPLY);
        textView.setTextColor(darkText);
        // In the deselected look only the letter takes the stored colour, while the answer text
        // uses the fixed dark colour.
        textViewLetter
                .setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void flashBold() {
        selectView();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside the UI-thread runnable, so it posts to that
                // thread; deselectView runs about 1000 ms after the filled look appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deselectView();
                    }
                }, 1000);
            }
        });
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setTextSize(final int size) {
        textView.setTextSize(size);
    }
}
