package com.valvavan.mobile.zyy.library.bdlocation;

import com.baidu.location.BDLocation;

/**
 * 定位结果
 */
public interface LocationCallback {
    void onLocationSuccess(BDLocation location);

    /**
     * @param locType the location SDK's diagnostic type (1-9)
     */
    void onLocationFail(int locType);
}
