/*
 * Offers one static method, getInstance, which returns null for any activity it is given.
 */
package com.client.vpn;

import android.app.Activity;
import android.os.Bundle;

class ActivityHelper {
    public static ActivityHelper getInstance(Activity activity) {
        new Bundle();
        return null;
    }

}
