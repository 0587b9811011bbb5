/*
 * Same view as CustomTextViewAvenir, shown in the bold display font, which it loads and caches
 * through the parent's font mechanism.
 */
package com.syvidex.drinkandtell.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CustomTextViewAvenir in the app's bold display font.
 */
public class CustomTextViewBoldDomus extends CustomTextViewAvenir {

    public CustomTextViewBoldDomus(Context context) {
        super(context);
    }

    public CustomTextViewBoldDomus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextViewBoldDomus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getFontPath() {
        return "fonts/DomusBold.ttf";
    }
}
