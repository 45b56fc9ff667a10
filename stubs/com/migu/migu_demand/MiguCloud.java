// Stand-in for the video cloud SDK: it initialises with a user id and token and makes the play
// addresses of a video from its id.
package com.migu.migu_demand;

import android.content.Context;

import com.migu.migu_demand.bean.realaddr.RealAddrResponse;
import com.migu.migu_demand.bean.realaddr.VTypeInfo;
import com.migu.migu_demand.listener.GetRealAddrListener;

import java.util.Arrays;

public class MiguCloud {
    private static MiguCloud sInstance;
    private boolean mInited;

    public static MiguCloud getInstance() {
        if (sInstance == null) {
            sInstance = new MiguCloud();
        }
        return sInstance;
    }

    /**
     * True when both the user id and the token are given.
     */
    public boolean init(Context context, String userId, String token) {
        mInited = userId != null && userId.length() > 0 && token != null && token.length() > 0;
        return mInited;
    }

    public void getRealAddress(Context context, String videoId, GetRealAddrListener listener) {
        listener.onStart();
        if (!mInited) {
            listener.onFailure("video cloud not initialised");
            return;
        }
        listener.onSuccess(new RealAddrResponse(Arrays.asList(
                new VTypeInfo("hd", "migu://vod/" + videoId + "/hd"),
                new VTypeInfo("sd", "migu://vod/" + videoId + "/sd"))));
    }
}
