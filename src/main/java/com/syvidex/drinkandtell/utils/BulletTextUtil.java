package com.syvidex.drinkandtell.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;

/**
 * Builds bulleted text from string resources.
 */
public class BulletTextUtil {

    /**
     * One bulleted line per string, in the given order, indented by leadingMargin pixels.
     */
    public static CharSequence makeBulletListFromStringResources(int leadingMargin, Context context, int... stringIds) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < stringIds.length; i++) {
            int start = builder.length();
            builder.append(context.getString(stringIds[i]));
            if (i < stringIds.length - 1) {
                builder.append("\n");
            }
            builder.setSpan(new BulletSpan(leadingMargin), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
