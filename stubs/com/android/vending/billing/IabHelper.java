package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the store's billing client (the store can't be had here). It answers unpaid: it
 * lists no owned products and no prices, and every purchase fails. Only a test's own call to
 * markOwnedForTest makes a product owned; listing and buying then report it owned. Answers come
 * later on the main thread, as the store's would.
 */
public class IabHelper {

    private static final Set<String> ownedForTest = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the store reports this product owned from now on. */
    public static void markOwnedForTest(String sku) {
        ownedForTest.add(sku);
    }

    /** For tests only: the store owns nothing again. */
    public static void clearOwnedForTest() {
        ownedForTest.clear();
    }

    public void queryInventoryAsync(final List<String> skus, final QueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<String> owned = new ArrayList<>();
                for (String sku : skus) {
                    if (ownedForTest.contains(sku)) {
                        owned.add(sku);
                    }
                }
                listener.onQueryInventoryFinished(owned, Collections.<String, String>emptyMap());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, final OnIabPurchaseFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(ownedForTest.contains(sku), sku);
            }
        });
    }

    public interface QueryInventoryFinishedListener {
        /** The owned products among those asked for, and the prices the store knows, by product. */
        void onQueryInventoryFinished(List<String> ownedSkus, Map<String, String> prices);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean purchased, String sku);
    }
}
