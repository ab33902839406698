/*
 * Purchase screen for two in-app products, an extension and a lifetime product, whose IDs sit in
 * productIds in that order. onCreate wires the click and purchase listeners, shows the stored
 * ownership and then starts billing setup. Inventory results fill firstProduct and secondProduct
 * and set the ownership flags, which refreshPurchaseState turns into disabled buttons. Billing
 * activity results go to IabHelper first, and a conversion receiver is registered only while the
 * screen is resumed.
 */
package com.cyvetix.publishertoword.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvetix.publishertoword.R;
import com.cyvetix.publishertoword.iap.*;
import com.cyvetix.publishertoword.model.*;

import java.util.*;

public class PurchasesActivity extends AppCompatActivity {

    final PurchasesResultReceiver receiver = new PurchasesResultReceiver(this);
    /**
     * Index 0 pairs with firstProduct and the extension flag, index 1 with secondProduct and the
     * lifetime flag, so the order matters.
     */
    final List<String> productIds = Arrays.asList("com.cyvetix.publishertoword.businessextension", "com.cyvetix.publishertoword.lifetime");
    AppSettings preferences;
    IabHelper iabHelper;
    IabHelper.SetupFinishedListener setupListener;
    IabHelper.QueryInventoryFinishedListener inventoryListener;
    IabHelper.PurchaseFinishedListener firstPurchaseListener, secondPurchaseListener;
    ProductDetails firstProduct, secondProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchases);
        preferences = AppSettings.getInstance(this);
        // Added to the shared in-memory offers list each time the screen is created; offers aren't
        // persisted.
        preferences.getOffers().add("optionsMenuOffer");
        firstPurchaseListener = new ExtensionPurchaseListener(this);
        secondPurchaseListener = new LifetimePurchaseListener(this);
        // Runs on the main thread through IabHelper's handler; on failure the products keep their
        // old values, which are null on first load, so a buy click still fails.
        inventoryListener = (result, details, owned) -> {
            if (result.isFailure()) return;
            // details.get gives null when the store didn't return that SKU.
            firstProduct = details.get(productIds.get(0));
            secondProduct = details.get(productIds.get(1));
            // Ownership only ever sets the stored flags to true; a product missing from the owned
            // list doesn't clear them.
            if (owned.contains(productIds.get(0))) preferences.setExtensionPurchased(true);
            if (owned.contains(productIds.get(1))) preferences.setLifetimePurchased(true);
            refreshPurchaseState();
        };
        findViewById(R.id.button_buy_extension).setOnClickListener(new ExtensionPurchaseClickListener(this));
        findViewById(R.id.button_buy_lifetime).setOnClickListener(new LifetimePurchaseClickListener(this));
        // The buttons reflect the stored flags before billing answers, so a known purchase is
        // disabled at once.
        refreshPurchaseState();
        // The listener exists before setup starts, because startSetup calls it synchronously when
        // binding fails.
        setupListener = new PurchaseSetupListener(this);
        iabHelper = new IabHelper(this);
        iabHelper.startSetup(setupListener);
    }

    void refreshPurchaseState() {
        findViewById(R.id.button_buy_extension).setEnabled(!preferences.isExtensionPurchased());
        findViewById(R.id.button_buy_lifetime).setEnabled(!preferences.isLifetimePurchased());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // IabHelper consumes its own purchase request code, and every other result goes to the
        // default handling.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so conversion broadcasts reach
        // this receiver only while the screen is in front.
        AppUtils.registerConversionReceiver(this, receiver);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }
}
