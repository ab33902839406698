/*
 * Process-wide settings backed by the "settings" SharedPreferences. getInstance keeps one instance
 * per application context, and the first construction on a device stores a random user ID and an
 * install date. Getters read stored values with defaults of an empty string, 0 or false, and
 * setters write asynchronously through apply. Offers live only in this instance's memory, and the
 * device ID, locale and app version come from the system and resources rather than from storage.
 */
package com.cyvetix.publishertoword.model;

import android.content.*;
import android.provider.Settings;

import com.cyvetix.publishertoword.R;

import java.util.*;

public class AppSettings {

    static AppSettings instance;

    final Context context;
    final SharedPreferences prefs;
    /**
     * Kept in memory only, so a new instance for another application context starts empty.
     */
    final List<String> offers = new ArrayList<>();

    AppSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // userId marks the first run: both values are written once and never again while it
        // exists.
        if (!prefs.contains("userId")) {
            prefs.edit().putString("userId", UUID.randomUUID().toString()).putString("installDate", AppUtils.getCurrentDate()).apply();
        }
    }

    public static synchronized AppSettings getInstance(Context context) {
        // Compared by identity with the application context; a different one replaces the instance
        // and drops its offers.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The live list is returned, so callers add to it directly, as PurchasesActivity does.
     */
    public List<String> getOffers() { return offers; }
    public String getUserId() { return prefs.getString("userId", ""); }
    public String getDeviceId() { return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); }
    public String getInstallDate() { return prefs.getString("installDate", ""); }
    public String getOfferVariant() { return prefs.getString("offerVariant", ""); }
    public String getAppVersion() { return context.getString(R.string.app_version); }
    public String getLanguage() { return Locale.getDefault().getLanguage(); }
    public String getCountry() { return Locale.getDefault().getCountry(); }
    /**
     * 0 means no rating, and MainActivity treats any positive value as already rated.
     */
    public int getRating() { return prefs.getInt("rating", 0); }
    public void setRating(int rating) { prefs.edit().putInt("rating", rating).apply(); }
    public boolean isExtensionPurchased() { return prefs.getBoolean("extensionPurchased", false); }
    public void setExtensionPurchased(boolean purchased) { prefs.edit().putBoolean("extensionPurchased", purchased).apply(); }
    public boolean isLifetimePurchased() { return prefs.getBoolean("lifetimePurchased", false); }
    public void setLifetimePurchased(boolean purchased) { prefs.edit().putBoolean("lifetimePurchased", purchased).apply(); }
}
