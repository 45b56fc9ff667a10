// Stand-in for the video cloud SDK's answer to a play-address request.
package com.migu.migu_demand.bean.realaddr;

import java.util.List;

public class RealAddrResponse {
    private final Result mResult;

    public RealAddrResponse(List<VTypeInfo> list) {
        mResult = new Result(list);
    }

    public Result getResult() {
        return mResult;
    }

    public static class Result {
        private final List<VTypeInfo> mList;

        Result(List<VTypeInfo> list) {
            mList = list;
        }

        public List<VTypeInfo> getList() {
            return mList;
        }
    }
}
