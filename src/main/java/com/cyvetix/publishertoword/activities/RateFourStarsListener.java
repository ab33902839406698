/*
 * Click handler for the fourth star of a rating dialog on MainActivity. It fills four stars,
 * empties the fifth, and shows the four-star text. It records the rating on the activity and in
 * preferences and logs it to two analytics services. Finally, it dismisses the dialog and opens
 * the app's store listing.
 */
package com.cyvetix.publishertoword.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.publishertoword.R;
import com.cyvetix.publishertoword.model.AppUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class RateFourStarsListener implements View.OnClickListener {

    final ImageView star1;
    final ImageView star2;
    final ImageView star3;
    final ImageView star4;
    final ImageView star5;
    final TextView ratingText;
    final Dialog dialog;
    final MainActivity activity;

    RateFourStarsListener(MainActivity activity, ImageView star1, ImageView star2, ImageView star3, ImageView star4,
                          ImageView star5, TextView ratingText, Dialog dialog) {
        this.activity = activity;

        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.ratingText = ratingText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        star1.setImageResource(R.drawable.full_star);
        star2.setImageResource(R.drawable.full_star);
        star3.setImageResource(R.drawable.full_star);
        star4.setImageResource(R.drawable.full_star);
        star5.setImageResource(R.drawable.empty_star);
        ratingText.setVisibility(View.VISIBLE);
        ratingText.setText(activity.getString(R.string.four_star));

        // The in-memory flag and the stored rating of 4 are both set before any navigation, so a
        // failed store launch does not lose them.
        activity.ratingGiven = true;
        activity.preferences.setRating(4);

        // The same rating goes to Answers and to the activity's analytics object, under different
        // event and attribute names.
        Answers.getInstance().logCustom(new CustomEvent("Rate & Recommend app").putCustomAttribute("Rate (Stars)", "4"));


        activity.analytics.logEvent("A_Rate_and_recommend_app", AppUtils.createEventParams("Rate_Stars", "4", null, null));

        // The listing is looked up by this app's own package name.
        final String packageStr = activity.getPackageName();
        try {

            // The dialog is dismissed on both paths before the intent is sent.
            dialog.dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageStr)));

        } catch (ActivityNotFoundException anfe) {

            // If no app handles the market scheme, startActivity throws ActivityNotFoundException
            // and the web listing opens instead. An exception from this second launch propagates.
            dialog.dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageStr)));
        }
    }
}
