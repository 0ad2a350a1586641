/*
 * Adapts the location SDK's listener to LocationCallback: every received location goes to
 * onLocationSuccess, and every diagnostic message goes to onLocationFail.
 */
package com.valvavan.mobile.zyy.library.bdlocation;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

/**
 * Passes the location SDK's answers on to a LocationCallback.
 */
public class LocationListener extends BDAbstractLocationListener {

    private final LocationCallback callback;

    public LocationListener(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        callback.onLocationSuccess(location);
    }

    @Override
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
        // The diagnostic type is passed on instead of locType, and the message text is dropped.
        callback.onLocationFail(diagnosticType);
    }
}
