// Stand-in for the Baidu location SDK's listener: receives each fix the LocationClient stand-in hands on.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
