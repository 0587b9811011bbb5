/*
 * Runs the app's start screen: a two-page pager holds the pack picker and the settings page, and
 * other screens are added above it in the container, on the back stack. A launcher start shows the
 * splash first and, on the first run only, the tutorial after it. An asynchronous store query
 * fills the price map, saves each owned product through unlock, clears isWaitingForPaidCategories
 * and redraws the picker; a finished purchase takes the same path through unlock and refreshPacks.
 * Settings actions open outside pages, a share sheet or a rewarded ad and save the flags that
 * grant free questions, and a language change restarts the activity on its settings page.
 */
package com.syvidex.drinkandtell;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.vending.billing.IabHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvidex.drinkandtell.fragment.FragmentCategory;
import com.syvidex.drinkandtell.fragment.FragmentMoreQuestions;
import com.syvidex.drinkandtell.fragment.FragmentSettings;
import com.syvidex.drinkandtell.fragment.FragmentSplash;
import com.syvidex.drinkandtell.fragment.FragmentSubmit;
import com.syvidex.drinkandtell.fragment.PurchaseFragment;
import com.syvidex.drinkandtell.fragment.TutorialFragment;
import com.syvidex.drinkandtell.model.Category;
import com.syvidex.drinkandtell.utils.DialogHelper;
import com.syvidex.drinkandtell.utils.NotificationHelper;
import com.syvidex.drinkandtell.utils.SharedPrefsUtils;
import com.syvidex.drinkandtell.view.LanguageSelectorWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Launcher and hub: the pack picker and settings side by side in a pager, with the splash,
 * tutorial, purchase, more-questions and submit screens stacked above them on the back stack.
 */
public class CategoriesActivity extends BaseActivity implements FragmentSplash.FragmentSplashListener,
        TutorialFragment.TutorialFragmentInterface, FragmentSettings.FragmentSettingsInterface,
        LanguageSelectorWidget.LanguageSelectorInterface, FragmentMoreQuestions.FragmentMoreQuestionsInterface,
        PurchaseFragment.OnPurchaseFragmentInteractionListener, FragmentSubmit.FragmentSubmitInterface,
        RewardedVideoAdListener {

    /**
     * Base addresses for the follow and video actions; YOUTUBE_VIDEO only becomes a full address
     * once watchVideoPressed appends the video id.
     */
    private static final String FACEBOOK_PAGE = "https://www.facebook.com/";
    private static final String INSTAGRAM_PAGE = "https://www.instagram.com/";
    private static final String YOUTUBE_VIDEO = "https://www.youtube.com/watch?v=";

    /**
     * The SKU of each paid pack, by file name, as FragmentCategory asks for them.
     */
    private static final String[][] PACK_SKUS = {
            {Constants.CAT_RELATIONSHIP_SKU, Constants.CAT_RELATIONSHIPS_FILES},
            {Constants.CAT_ADULTSONLY_SKU, Constants.CAT_ADULTSONLY_FILES},
            {Constants.CAT_WOULDURATHER_SKU, Constants.CAT_WOULDURATHER_FILES},
            {Constants.CAT_MIXED_SKU, Constants.CAT_MIXED_FILES},
            {Constants.CAT_EMB_SKU, Constants.CAT_EMB_FILES},
            {Constants.CAT_POP_SKU, Constants.CAT_POP_FILES},
            {Constants.CAT_OUTRAGEOUS_SKU, Constants.CAT_OUTRAGEOUS_FILES},
            {Constants.CAT_POLITICS_SKU, Constants.CAT_POLITICS_FILES}};

    /**
     * True until the store has listed the products that are already owned.
     */
    public boolean isWaitingForPaidCategories = true;

    private ViewPager viewPager;
    private IabHelper billing;
    /**
     * Store price text by SKU, replaced when the inventory query returns; until then every lookup
     * misses, so a purchase screen opened early gets an empty price from getPrice.
     */
    private Map<String, String> prices = Collections.emptyMap();
    /**
     * Replaced on each rewardedVideo call, so the listener callbacks below always act on the
     * latest ad.
     */
    private RewardedVideoAd rewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it changes already applies when the layout is
        // inflated.
        setLocale();
        // A screen view is sent on every onCreate, including each recreation and language restart.
        Tracker tracker = ((MyApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName("CategoriesActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        setContentView(R.layout.activity_categories);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter only asks for a page the fragment manager does not already
                // hold, so after a recreation the restored picker and settings fragments are
                // reused rather than built here.
                if (position == 0) {
                    return new FragmentCategory();
                }
                return FragmentSettings.newInstance(CategoriesActivity.this, CategoriesActivity.this);
            }

            @Override
            public int getCount() {
                // Page 0 is the pack picker and page 1 the settings page.
                return 2;
            }
        });

        // languageSelected sets this extra, and the game's end dialog can as well
        // (StartAndPlayTest checks it); such a start opens on settings and shows no splash.
        if (getIntent().getBooleanExtra("GO_TO_SETTINGS", false)) {
            viewPager.setCurrentItem(1);
        } else if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && savedInstanceState == null) {
            showScreen(FragmentSplash.newInstance(this));
        }

        // While notifications are enabled, both weekly alarms are set again on every create.
        if (SharedPrefsUtils.isNotificationEnabled(this)) {
            NotificationHelper.setAlarmForFridays(getApplicationContext());
            NotificationHelper.setAlarmForSaturdays(getApplicationContext());
        }

        billing = new IabHelper(this, Constants.base64EncodedPublicKey);
        billing.queryInventoryAsync(Constants.getAllSkus(), new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(List<String> ownedSkus, Map<String, String> storePrices) {
                prices = storePrices;
                // unlock ignores any owned SKU that is neither premium nor in PACK_SKUS.
                for (String sku : ownedSkus) {
                    unlock(sku);
                }
                // Cleared only after every unlock has been saved, so refreshViews already sees the
                // owned packs.
                isWaitingForPaidCategories = false;
                refreshPacks();
            }
        });
    }

    /**
     * Adds a screen above the pager, on the back stack so that back closes it.
     */
    private void showScreen(Fragment fragment) {
        // commitAllowingStateLoss lets late callbacks, such as the splash timer or the store
        // result, still add a screen after the state is saved; such a screen can then be missing
        // after a restore.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void closeScreen() {
        // popBackStack throws IllegalStateException once the state is saved, so in that case the
        // top screen simply stays open.
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().popBackStack();
        }
    }

    private void refreshPacks() {
        // The pager's fragments sit in the same manager, so the picker is found here even while a
        // screen covers it.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentCategory) {
                ((FragmentCategory) fragment).refreshViews();
            }
        }
    }

    /**
     * Saves an owned product: premium, or the pack that the SKU sells.
     */
    private void unlock(String sku) {
        // Premium is stored only as a flag and adds no pack to the unlocked list.
        if (Constants.PREMIUM_SKU.equals(sku)) {
            SharedPrefsUtils.setIsPremium(this, true);
            return;
        }
        for (String[] packSku : PACK_SKUS) {
            if (packSku[0].equals(sku)) {
                List<Category> unlocked = SharedPrefsUtils.loadCategories(this, Constants.CATEGORY_UNLOCKED);
                // An already unlocked pack returns without writing anything, so the saved list
                // never holds a pack twice.
                for (Category category : unlocked) {
                    if (category.fileName.equals(packSku[1])) {
                        return;
                    }
                }
                // For example, the relationships SKU appends the category loaded for
                // CAT_RELATIONSHIPS_FILES, then saves the whole list back.
                unlocked.add(Constants.getCategoryByFileName(packSku[1], this));
                SharedPrefsUtils.saveCategories(Constants.CATEGORY_UNLOCKED, this, unlocked);
            }
        }
    }

    private String getPrice(String sku) {
        // Gives an empty string for any SKU the store did not price, including every SKU before
        // the query returns.
        return prices.containsKey(sku) ? prices.get(sku) : "";
    }

    @Override
    public void finished() {
        // The splash can report after the activity is finishing or destroyed; changing fragments
        // then would fail, so nothing is done.
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        closeScreen();
        // The flag is unset until the tutorial has been offered once; it is saved as true before
        // the tutorial is shown, so closing it early still keeps it from appearing again.
        if (!SharedPrefsUtils.loadBoolean(this, Constants.PREF_FIRST_RUN)) {
            SharedPrefsUtils.saveBoolToPrefs(this, Constants.PREF_FIRST_RUN, true);
            showScreen(TutorialFragment.newInstance(this, true));
        }
    }

    @Override
    public void startGame() {
        // Called from the tutorial's start action: closes the tutorial and leaves the picker in
        // view.
        closeScreen();
    }

    public void buttonStartGamePressed(ArrayList<String> categories) {
        Intent intent = new Intent(this, PlayActivity.class);
        // PlayActivity reads the chosen pack file names from the "cat" extra, in the order the
        // packs were tapped.
        intent.putStringArrayListExtra("cat", new ArrayList<>(categories));
        startActivity(intent);
        // This activity finishes because the game starts a new one when the player leaves it.
        finish();
    }

    public void purchaseCategory(Category category, String sku) {
        showScreen(PurchaseFragment.newInstance(sku, getPrice(sku), category, this));
    }

    @Override
    public void buyPremiumClicked() {
        // Premium is bought from the same purchase screen, with no pack attached.
        showScreen(PurchaseFragment.newInstance(Constants.PREMIUM_SKU, getPrice(Constants.PREMIUM_SKU), null, this));
    }

    @Override
    public void onPurchaseButtonPressed(String sku) {
        billing.launchPurchaseFlow(this, sku, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(boolean purchased, String sku) {
                // unlock runs before refreshPacks so the redrawn picker shows the pack as owned,
                // and closeScreen removes the purchase screen.
                if (purchased) {
                    unlock(sku);
                    closeScreen();
                    refreshPacks();
                } else {
                    DialogHelper.showAlertDialog(CategoriesActivity.this,
                            getString(R.string.dialog_purchase_failed_title),
                            getString(R.string.dialog_purchase_failed_message));
                }
            }
        });
    }

    @Override
    public void moreQuestionsClicked() {
        showScreen(FragmentMoreQuestions.newInstance(this));
    }

    @Override
    public void submitQuestionPressed() {
        showScreen(FragmentSubmit.newInstance(this));
    }

    @Override
    public void backPressed() {
        onBackPressed();
    }

    /**
     * Opens a free-question target, then saves its flag and says which pack gained questions.
     */
    private void openAndUnlock(Intent intent, String flag, int packTitle) {
        // The flag is saved and the dialog shown straight after the start, without any result from
        // the opened page.
        startActivity(intent);
        SharedPrefsUtils.saveBoolToPrefs(this, flag, true);
        DialogHelper.showAlertDialog(this, getString(R.string.dialog_unlocked_title),
                getString(R.string.dialog_unlocked_message, getString(packTitle)));
    }

    @Override
    public void ratePressed() {
        // Rating opens this package's store page and credits the sex pack's title in the dialog.
        openAndUnlock(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())),
                Constants.PREF_RATED, R.string.category_sex);
    }

    @Override
    public void likeFBPressed() {
        openAndUnlock(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE)),
                Constants.PREF_FB_LIKED, R.string.category_ethics);
    }

    @Override
    public void followInstagramPressed() {
        openAndUnlock(new Intent(Intent.ACTION_VIEW, Uri.parse(INSTAGRAM_PAGE)),
                Constants.PREF_INSTAGRAM, R.string.category_ethics);
    }

    @Override
    public void watchVideoPressed() {
        openAndUnlock(new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_VIDEO + Constants.YOUTUBE_VIDEO_ID)),
                Constants.PREF_YOUTUBE_WATCHED, R.string.category_personality);
    }

    @Override
    public void sharePressed() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text)
                + " https://play.google.com/store/apps/details?id=" + getPackageName());
        // The share goes through a chooser with no title; the message ends with this package's
        // store page.
        openAndUnlock(Intent.createChooser(share, null), Constants.PREF_SHARE, R.string.category_love);
    }

    @Override
    public void rewardedVideo() {
        // A fresh ad is fetched on each call, with this activity listening for it.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd(Constants.AD_UNIT_ID, new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad is shown as soon as it has loaded.
        rewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // The reward's amount is handed to Category.unlockQuestions.
        Category.unlockQuestions(this, reward.getAmount());
        DialogHelper.showAlertDialog(this, getString(R.string.dialog_unlocked_title),
                getString(R.string.dialog_rewarded_message));
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void languageSelected(String name) {
        // After the locale changes, a new instance with GO_TO_SETTINGS opens on the settings page
        // in that language, and finish removes this one.
        BaseActivity.changeLocale(this, name);
        Intent intent = new Intent(this, CategoriesActivity.class);
        intent.putExtra("GO_TO_SETTINGS", true);
        startActivity(intent);
        finish();
    }
}
