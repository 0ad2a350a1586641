// Stand-in for the Baidu location SDK's LocationClientOption (not served here).
package com.baidu.location;

public class LocationClientOption {

    private boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
