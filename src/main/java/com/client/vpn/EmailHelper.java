/*
 * Builds mailto intents. sendEmail adds the address and subject, then opens a mail app. shouldShow
 * builds the same intent without an address and asks the package manager whether any app accepts
 * mailto.
 */
package com.client.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Writes e-mails through the mail app. shouldShow tells whether there is one to take them.
 */
class EmailHelper {

    public static void sendEmail(Context context, String address, String subject) {
        Intent intent = mailTo(address);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // startActivity throws ActivityNotFoundException when no app takes the intent, which
        // shouldShow can rule out beforehand.
        context.startActivity(intent);
    }

    public static boolean shouldShow(Context context) {
        return mailTo("").resolveActivity(context.getPackageManager()) != null;
    }

    private static Intent mailTo(String address) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
    }
}
