// Stand-in for the video cloud SDK's play address of one quality.
package com.migu.migu_demand.bean.realaddr;

public class VTypeInfo {
    private final String mVtype;
    private final String mVurl;

    public VTypeInfo(String vtype, String vurl) {
        mVtype = vtype;
        mVurl = vurl;
    }

    public String getVtype() {
        return mVtype;
    }

    public String getVurl() {
        return mVurl;
    }
}
