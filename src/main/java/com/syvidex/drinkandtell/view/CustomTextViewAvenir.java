/*
 * Provides text views with fonts loaded from assets, and can shrink their text to fit the view.
 * Subclasses choose the font by overriding getFontPath. resizeText binary-searches the text size
 * between a floor and the current size, using fits to test each candidate.
 */
package com.syvidex.drinkandtell.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView in the app's regular font that can shrink its text to fit its own size.
 */
public class CustomTextViewAvenir extends TextView {

    private static final float MIN_TEXT_SIZE = 8;
    /**
     * Shared by every instance and subclass and keyed by asset path, so each font file is read
     * from assets once per process.
     */
    private static final Map<String, Typeface> fonts = new HashMap<>();

    public CustomTextViewAvenir(Context context) {
        super(context);
        setFont();
    }

    public CustomTextViewAvenir(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public CustomTextViewAvenir(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    protected String getFontPath() {
        return "fonts/Avenir.ttf";
    }

    /**
     * Runs from the constructors, so an override of getFontPath can rely only on constants, never
     * on subclass fields.
     */
    private void setFont() {
        String path = getFontPath();
        Typeface typeface = fonts.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), path);
            fonts.put(path, typeface);
        }
        setTypeface(typeface);
    }

    /**
     * Shrinks the text size until the text fits the view's width and height, with no word broken.
     * Before the view has a size, the fit waits for its layout.
     */
    public void resizeText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // With no size yet, a one-shot layout listener removes itself and retries; if the size is
        // still zero, the retry registers a new listener.
        if (width <= 0 || height <= 0) {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    removeOnLayoutChangeListener(this);
                    resizeText();
                }
            });
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float fitting = MIN_TEXT_SIZE;
        float tooLarge = getTextSize();
        // The text only ever shrinks: a size that already fits is left untouched.
        if (fits(paint, tooLarge, width, height)) {
            return;
        }
        // Stops when the gap is at most half a pixel. Example: from 40 px, 24 fits, 32 does not,
        // then 28 and so on. If even the 8-pixel floor does not fit, it is applied anyway.
        while (tooLarge - fitting > 0.5f) {
            float size = (fitting + tooLarge) / 2;
            if (fits(paint, size, width, height)) {
                fitting = size;
            } else {
                tooLarge = size;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fitting);
    }

    private boolean fits(TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        // Any single word wider than the line would be broken across lines, so such a size is
        // rejected before the layout is measured.
        for (String word : getText().toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight() <= height;
    }
}
