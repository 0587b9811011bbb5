/*
 * Shows a light-themed dialog with a title, a message and one positive button that closes it,
 * coloured with the app's dark text and white widget resources.
 */
package com.syvidex.drinkandtell.utils;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.syvidex.drinkandtell.R;

public class DialogHelper {

    public static void showAlertDialog(Activity activity, String title, String message) {
        // Does nothing when the activity is null or finishing, so no dialog is attached to an
        // activity that is going away.
        if (activity != null && !activity.isFinishing()) {
            new MaterialDialog.Builder(activity)
                    .theme(Theme.LIGHT)
                    .title(title)
                    .contentColor(activity.getResources().getColor(R.color.text_dark))
                    .titleColor(activity.getResources().getColor(R.color.text_dark))
                    .content(message)
                    .widgetColor(activity.getResources().getColor(R.color.white))
                    .positiveText(R.string.agree)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
}
