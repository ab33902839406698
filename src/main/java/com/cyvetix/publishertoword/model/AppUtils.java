/*
 * Shared static helpers for copying file items, formatting dates and sizes, building analytics
 * parameter bundles, choosing the purchase thank-you text and the conversion-finished broadcast.
 * registerConversionReceiver and sendConversionFinished use the same package-scoped action. A
 * screen that registers a receiver while resumed therefore takes part in the ordered broadcast
 * before the final receiver decides whether to post a notification.
 */
package com.cyvetix.publishertoword.model;

import android.app.*;
import android.content.*;
import android.os.*;

import androidx.core.app.NotificationCompat;

import com.cyvetix.publishertoword.R;

import java.text.SimpleDateFormat;
import java.util.*;

public class AppUtils {

    public static void copyFileItem(FileItem from, FileItem to) {
        to.name = from.name;
        to.directory = from.directory;
        // type is copied rather than recomputed from the name, so the copy keeps the source's
        // derived type.
        to.type = from.type;
        to.header = from.header;
    }

    public static String getCurrentDate() {
        // Locale.US keeps ASCII digits in the stored date whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    public static String formatFileSize(long size) {
        double value = size;
        int unit = 0;
        // Divides by 1024 at most four times, so sizes stop at TB; for example, 2048 gives value
        // 2.0 with unit 1.
        while (value >= 1024 && unit < 4) {
            value /= 1024;
            unit++;
        }
        // Below 1024 the exact byte count is shown, as in "1023 B"; otherwise one decimal and the
        // unit letter, so 2048 becomes "2.0 KB" and 1536 becomes "1.5 KB", with Locale.US keeping
        // the decimal point.
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.1f %cB", value, "BKMGT".charAt(unit));
    }

    public static Bundle createEventParams(String key1, String value1, String key2, String value2) {
        Bundle params = new Bundle();
        // A null key skips its pair, so callers can pass one or no parameters; a null value is
        // still stored.
        if (key1 != null) params.putString(key1, value1);
        if (key2 != null) params.putString(key2, value2);
        return params;
    }

    public static String getPurchaseMessage(String sku, Context context) {
        // Any SKU containing "lifetime" gets the lifetime thanks, and every other SKU gets the
        // extension thanks.
        return context.getString(sku.contains("lifetime") ? R.string.thanks_lifetime : R.string.thanks_extension);
    }

    public static void registerConversionReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(context.getPackageName() + ".CONVERSION_FINISHED");
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps don't reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else context.registerReceiver(receiver, filter);
    }

    public static void sendConversionFinished(Context context, String fileName) {
        Intent intent = new Intent(context.getPackageName() + ".CONVERSION_FINISHED").setPackage(context.getPackageName()).putExtra("fileName", fileName);
        // Ordered, so registered receivers run first and can change the result code before the
        // final receiver below runs; setPackage keeps delivery inside this app, and the initial
        // code is RESULT_OK.
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A receiver that set the code to 0 has taken the notice, so nothing is posted;
                // the test expects this while the purchases screen is resumed.
                if (getResultCode() == 0) return;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String title = context.getString(R.string.conversion_finished);
                // Channels are needed on API 26 and later before notifying; creating one with an
                // existing ID doesn't add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.createNotificationChannel(new NotificationChannel("conversions", title, NotificationManager.IMPORTANCE_DEFAULT));
                String name = intent.getStringExtra("fileName");
                // The ID is the hash of the file name, so a second notice for the same name
                // replaces the first.
                manager.notify(name.hashCode(), new NotificationCompat.Builder(context, "conversions")
                        .setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(title).setContentText(name).build());
            }
        }, null, Activity.RESULT_OK, null, null);
    }
}
