/*
 * Feedback prompt with two buttons. Send opens a mail to the given address with the given title
 * through EmailHelper, sets Show_rate in the default shared preferences and closes the dialog.
 * Exit closes the dialog and finishes the host activity.
 */
package com.client.vpn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.vpn.x.R;

/**
 * Shown by RateHelper on the way out. Sending the feedback sets Show_rate, so that back then
 * simply finishes; the other button finishes the activity.
 */
class FeedbackDialog extends Dialog {

    /**
     * context must be an Activity, because the exit button casts it to one in order to finish it.
     */
    public FeedbackDialog(final Context context, final String address, final String title, int i) {
        super(context);
        setContentView(R.layout.dialog_feedback);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailHelper.sendEmail(context, address, title);
                // apply writes to disk later, but the in-memory preferences hold true at once, so
                // a read right after the tap already sees it.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Show_rate", true).apply();
                dismiss();
            }
        });
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((Activity) context).finish();
            }
        });
    }
}
