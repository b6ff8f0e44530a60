/*
 * Receives the share dialog and the index of the option tapped in it.
 */
package com.dalvetix.accurate.sharepopup;

import android.app.Dialog;

public interface ShareCallback {
    void onShareSelected(Dialog dialogInstance, int itemPosition);
}
