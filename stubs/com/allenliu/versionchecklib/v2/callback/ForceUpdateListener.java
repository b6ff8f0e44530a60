// Stand-in for CheckVersionLib's ForceUpdateListener (the library is not served by a registry).
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
