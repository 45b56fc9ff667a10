// Stand-in for the video cloud SDK's play-address listener.
package com.migu.migu_demand.listener;

import com.migu.migu_demand.bean.realaddr.RealAddrResponse;

public interface GetRealAddrListener {
    void onStart();

    void onSuccess(RealAddrResponse response);

    void onFailure(String message);
}
