/*
 * Starts and stops the location SDK's client. startLocation builds a client, asks for address
 * details, registers the listener, starts the client and returns it. stopLocation needs that same
 * client and listener so it can unregister the listener before stopping.
 */
package com.valvavan.mobile.zyy.library.bdlocation;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位：starts and stops the location SDK's client.
 */
public class LocationUtils {

    /**
     * Created eagerly and holds no fields, so this single shared instance is enough.
     */
    private static final LocationUtils instance = new LocationUtils();

    public static LocationUtils getInstance() {
        return instance;
    }

    public LocationClient startLocation(Context context, LocationListener listener) {
        // A fresh client on every call, so calling twice without stopping leaves two clients
        // running.
        LocationClient client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // 需要省市等地址信息
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(listener);
        client.start();
        return client;
    }

    /**
     * A null client (location never started) is ignored.
     */
    public void stopLocation(LocationClient client, LocationListener listener) {
        if (client != null) {
            client.unRegisterLocationListener(listener);
            client.stop();
        }
    }
}
