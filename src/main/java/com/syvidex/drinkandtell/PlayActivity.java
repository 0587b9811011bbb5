/*
 * Screen that hosts the game fragment. It reports a screen view to Google Analytics. On a fresh
 * start it adds a FragmentPlay that takes this activity as its callback and the launching intent's
 * extras as its arguments. The fragment's callbacks and the back key all open CategoriesActivity
 * and finish this activity, so leaving by any of them removes it from the task.
 */
package com.syvidex.drinkandtell;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.syvidex.drinkandtell.fragment.FragmentPlay;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class PlayActivity extends BaseActivity implements FragmentPlay.FragmentPlayInterface {

    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity's onCreate has already applied the saved language, so this second
        // setLocale changes nothing and the layout inflates in that language.
        super.onCreate(savedInstanceState);
        setLocale();
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("PlayActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        setContentView(R.layout.activity_play);
        // A recreated activity gets its game fragment back from the saved state.
        if (savedInstanceState != null) {
            return;
        }
        Bundle b=getIntent().getExtras();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentPlay fr = FragmentPlay.newInstance(this);
        // The extras, which may be null, are passed through unchanged, so the fragment reads the
        // same keys the caller put on the intent.
        fr.setArguments(b);
        ft.add(R.id.fragment, fr, "id");
        ft.commit();
    }

    @Override
    public void goBackToCategories() {
        Intent i = new Intent(this, CategoriesActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void goToSettings() {
        Intent i = new Intent(this, CategoriesActivity.class);
        // The only difference from goBackToCategories is this boolean extra for
        // CategoriesActivity.
        i.putExtra("GO_TO_SETTINGS", true);
        startActivity(i);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Back never returns to the previous entry in the task; it always starts
        // CategoriesActivity.
        Intent i = new Intent(this, CategoriesActivity.class);
        startActivity(i);
        finish();
    }
}
