/*
 * Lists the language names from the languages resource as radio buttons and checks the one saved
 * under the "language" preference. A later change of choice is passed to the listener, if one is
 * set.
 */
package com.syvidex.drinkandtell.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvidex.drinkandtell.R;

/**
 * Offers the app's languages, spelled as BaseActivity.getLocale matches them, with the saved one
 * selected. Choosing another one tells the LanguageSelectorInterface, if one is set.
 */
public class LanguageSelectorWidget extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    private LanguageSelectorInterface languageSelectorInterface;

    public LanguageSelectorWidget(Context context) {
        this(context, null);
    }

    public LanguageSelectorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults to "English" when nothing is saved; if no listed name matches, no button starts
        // checked.
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "English");
        for (String name : getResources().getStringArray(R.array.languages)) {
            RadioButton button = new RadioButton(context);
            button.setText(name);
            addView(button);
            if (name.equals(saved)) {
                // The group gives a button with no id an id as it is added, so addView must come
                // before check. The listener is attached only afterwards, so this first selection
                // does not report a language.
                check(button.getId());
            }
        }
        setOnCheckedChangeListener(this);
    }

    public void setLanguageSelectorInterface(LanguageSelectorInterface languageSelectorInterface) {
        this.languageSelectorInterface = languageSelectorInterface;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton button = (RadioButton) findViewById(checkedId);
        // The null check covers a cleared selection, whose id finds no view, and isChecked passes
        // on only the button that was just chosen.
        if (languageSelectorInterface != null && button != null && button.isChecked()) {
            languageSelectorInterface.languageSelected(button.getText().toString());
        }
    }

    public interface LanguageSelectorInterface {
        void languageSelected(String name);
    }
}
