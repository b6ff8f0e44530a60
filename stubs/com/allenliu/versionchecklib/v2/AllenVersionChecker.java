// Stand-in for CheckVersionLib's AllenVersionChecker: hands out download missions and cancels them.
package com.allenliu.versionchecklib.v2;

import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    /**
     * The context goes unused: the stub only closes its dialog and interrupts its download thread,
     * with no service of the library to stop.
     */
    public void cancelAllMission(Context context) {
        DownloadBuilder.cancelAll();
    }

    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }
}
