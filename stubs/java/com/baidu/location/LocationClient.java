// Stand-in for the Baidu location SDK's LocationClient (not served here). It has no positioning:
// after start() it reports, on the main thread, the province named by the system property
// zyy.location.province, or diagnostic 9 (no valid location) when that is not set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final int TYPE_CRITERIA_EXCEPTION = 62;
    private static final int DIAGNOSTIC_NO_VALID_LOCATION = 9;

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    public void stop() {
        started = false;
    }

    private void report() {
        String province = System.getProperty("zyy.location.province", "");
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            if (!started) {
                return;
            }
            if (province.isEmpty()) {
                listener.onLocDiagnosticMessage(TYPE_CRITERIA_EXCEPTION, DIAGNOSTIC_NO_VALID_LOCATION, "无法获取有效定位信息");
            } else {
                listener.onReceiveLocation(new BDLocation(BDLocation.TypeNetWorkLocation, province));
            }
        }
    }
}
