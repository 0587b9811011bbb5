/*
 * Shows the settings screen. Two switches read and write the sound and notification flags in
 * shared preferences, and the language selector is handed the host's language callback. Two rows
 * forward taps to the host. Host callbacks come from newInstance or onAttach and may be absent, so
 * the row handlers check for null before calling them.
 */
package com.syvidex.drinkandtell.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syvidex.drinkandtell.R;
import com.syvidex.drinkandtell.utils.SharedPrefsUtils;
import com.syvidex.drinkandtell.view.LanguageSelectorWidget;

public class FragmentSettings extends Fragment {


    @InjectView(R.id.switch_sound)
    Switch switchSound;
    @InjectView(R.id.switch_notifications)
    Switch switchNotification;
    @InjectView(R.id.language_selector)
    LanguageSelectorWidget languageSelectorWidget;
    FragmentSettingsInterface fragmentSettingsInterface;
    private LanguageSelectorWidget.LanguageSelectorInterface languageSelectorInterface;

    public FragmentSettings() {
    }

    /**
     * Both callbacks live in fields. A fragment the system rebuilds gets them from the host in
     * onAttach.
     */
    public static FragmentSettings newInstance(FragmentSettingsInterface fragmentSettingsInterface, LanguageSelectorWidget.LanguageSelectorInterface languageSelectorInterface) {
        FragmentSettings fragmentSettings = new FragmentSettings();
        fragmentSettings.fragmentSettingsInterface = fragmentSettingsInterface;
        fragmentSettings.languageSelectorInterface = languageSelectorInterface;
        return fragmentSettings;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each callback is taken from the host only if it implements that interface, so a host may
        // supply one, both or neither.
        if (context instanceof FragmentSettingsInterface) {
            fragmentSettingsInterface = (FragmentSettingsInterface) context;
        }
        if (context instanceof LanguageSelectorWidget.LanguageSelectorInterface) {
            languageSelectorInterface = (LanguageSelectorWidget.LanguageSelectorInterface) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.inject(this, v);


        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Every change, whether from the user or from setChecked below, is written
                // straight to preferences.
                SharedPrefsUtils.setIsSoundEnabled(getContext(), b);
            }
        });
        // The listener is attached before setChecked, so restoring the stored value writes it back
        // through the listener when it differs from the layout's initial state.
        switchSound.setChecked(SharedPrefsUtils.isSoundEnabled(getContext()));

        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                SharedPrefsUtils.setIsNotificationEnabled(getContext(), b);
            }
        });
        // Same order as the sound switch: the listener first, then the stored value.
        switchNotification.setChecked(SharedPrefsUtils.isNotificationEnabled(getContext()));

        // Passes whatever callback is held at this point, which may be null if neither newInstance
        // nor onAttach supplied one.
        languageSelectorWidget.setLanguageSelectorInterface(languageSelectorInterface);

        return v;
    }

    @OnClick(R.id.relativeLayout_more_questions)
    public void moreQuestionsButtonClicked() {

        // Taps are ignored while no host callback is set.
        if (fragmentSettingsInterface != null) fragmentSettingsInterface.moreQuestionsClicked();

    }

    @OnClick(R.id.relative_layout_buy_premium)
    public void buyPremiumButtonClicked() {

        if (fragmentSettingsInterface != null) fragmentSettingsInterface.buyPremiumClicked();

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    public interface FragmentSettingsInterface {

        public void moreQuestionsClicked();

        public void buyPremiumClicked();
    }
}
