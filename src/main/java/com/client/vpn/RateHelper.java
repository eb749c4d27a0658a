/*
 * Decides what a back press does: show a FeedbackDialog or close the activity. The dialog appears
 * only when EmailHelper.shouldShow approves and the default preference "Show_rate" is still false.
 * Every other path, including any exception, finishes the activity instead.
 */
package com.client.vpn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vpn.x.R;

class RateHelper {

    // Shows the feedback dialog if it applies, otherwise finishes the activity
    public static void showRateOrExit(Context mContext, int i) {

        try {
            if (EmailHelper.shouldShow(mContext)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                boolean showRate = prefs.getBoolean("Show_rate", false);
                if (!showRate) {
                    Dialog dialogRate = new FeedbackDialog(mContext, mContext.getString(R.string.email_feedback), mContext.getString(R.string.Title_email),  i);
                    dialogRate.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                    dialogRate.show();
                } else {
                    ((Activity) mContext).finish();
                }
            } else {
                ((Activity) mContext).finish();
            }
        } catch (Exception e) {
            // mContext must be an Activity; otherwise the cast in each finish path throws
            // ClassCastException, including the one inside this catch.
            e.printStackTrace();
            ((Activity) mContext).finish();
        }
    }
}
