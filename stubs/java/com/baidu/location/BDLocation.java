// Stand-in for the Baidu location SDK's BDLocation (not served here): only the members the app calls.
package com.baidu.location;

public class BDLocation {

    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final String province;

    BDLocation(int locType, String province) {
        this.locType = locType;
        this.province = province;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }
}
