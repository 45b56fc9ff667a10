/*
 * Builds the form parameters for each server call as a loopj RequestParams, always keyed by an
 * "action" name plus values specific to that call. Calls tied to a user read the id and token from
 * the shared UserInfo singleton when the parameters are built. They must therefore run after that
 * record is loaded or refreshed, and a logged-out user sends empty strings. Each method returns a
 * new object and keeps no state, and the user-tied logging goes through forLog.
 */
package com.ixnetor.sports.kernel;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.ixnetor.sports.data.DataModel;

public class DataPackage {

    /**
     * Identifies the user by ycUserId. The other user-tied builders below send ycAccount in the
     * userid field.
     */
    public static RequestParams getUserInfo() {
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        RequestParams reqparams = new RequestParams();
        reqparams.put("action", "userinfo");
        reqparams.put("userid", myInfo.ycUserId);
        reqparams.put("usertoken", myInfo.ycKey);

        return reqparams;

    }

    /**
     * Uses the same action as getUserInfo, but also sends the account and the in-memory member
     * type. memtype is 0 unless parseUserInfo set it in this process.
     */
    public static RequestParams syncUserInfo() {
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        RequestParams reqparams = new RequestParams();
        reqparams.put("action", "userinfo");
        reqparams.put("userid", myInfo.ycAccount);
        reqparams.put("usertoken", myInfo.ycKey);
        reqparams.put("account", myInfo.ycAccount);
        reqparams.put("memtype", myInfo.ycMemberType);
        Log.i("+111111111d登录111111111111", forLog(reqparams));
        return reqparams;
    }
    public static RequestParams getClassify() {
        RequestParams reqparams = new RequestParams();
        reqparams.put("action", "classify");
        // No user data is included, so the raw params are logged as they are.
        Log.i("+111111111111111111111111111", ""+reqparams);

        return reqparams;

    }
    public static RequestParams getClassifylist(String catid) {
        RequestParams reqparams = new RequestParams();
        reqparams.put("action", "classifylist");
        reqparams.put("catid", catid);
        Log.i("sports_log", "getClassifylist.req:" + reqparams);
        return reqparams;
    }

    public static RequestParams getCollection() {
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        RequestParams reqparams = new RequestParams();

        reqparams.put("action", "collection");
        reqparams.put("userid", myInfo.ycAccount);
        reqparams.put("usertoken", myInfo.ycKey);
        Log.i("+++++++++++++++收藏++++++++++++++++++++++", forLog(reqparams));

        return reqparams;
    }

    /**
     * Sends only the action and the user's credentials; no paging values are passed.
     */
    public static RequestParams getMyPlay() {
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        RequestParams reqparams = new RequestParams();
        reqparams.put("action", "myplay");
        reqparams.put("userid", myInfo.ycAccount);
        reqparams.put("usertoken", myInfo.ycKey);
        Log.i("+++++++++++++++记录++++++++++++++++++++++", forLog(reqparams));

        return reqparams;
    }

    public static RequestParams getCollect(String catid, String id) {
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        RequestParams reqparams = new RequestParams();
        reqparams.put("action", "usercollect");
        reqparams.put("id", id);
        reqparams.put("catid", catid);
        reqparams.put("userid", myInfo.ycAccount);
        reqparams.put("usertoken", myInfo.ycKey);
        Log.i("+1111111111收藏11111111111111111", forLog(reqparams));

        return reqparams;
    }
    public static RequestParams getVideodetails(String catid, String id, int videoType) {
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        RequestParams reqparams = new RequestParams();
        reqparams.put("action", "videodetails");
        reqparams.put("id", id);
        reqparams.put("catid", catid);
        reqparams.put("videoType", videoType);
        reqparams.put("userid", myInfo.ycAccount);
        reqparams.put("usertoken", myInfo.ycKey);
        Log.i("+++++++++++++++++++++++++++++++++++++", forLog(reqparams));

        return reqparams;
    }

    /**
     * page is sent exactly as given, with no bounds check here.
     */
    public static RequestParams getEpisode(int page, String id) {
        RequestParams reqparams = new RequestParams();
        reqparams.put("action", "episode");
        reqparams.put("id", id);
        reqparams.put("page", page);

        return reqparams;
    }

    public static RequestParams getPlayrecord(String catid, String id) {
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        RequestParams reqparams = new RequestParams();
        reqparams.put("action", "playrecord");
        reqparams.put("id", id);
        reqparams.put("catid", catid);
        reqparams.put("userid", myInfo.ycAccount);
        reqparams.put("usertoken", myInfo.ycKey);
        Log.i("+1111111111记录播放记录11111111111111111", forLog(reqparams));

        return reqparams;
    }

    public static RequestParams getPlayContent(String contentId) {
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        RequestParams reqparams = new RequestParams();
        reqparams.put("action", "playcontent");
        // The content id goes out under the key "contnetid", spelled exactly as written here.
        reqparams.put("contnetid", contentId);
        reqparams.put("userid", myInfo.ycAccount);
        reqparams.put("usertoken", myInfo.ycKey);
        Log.i("+1111111111同步节目11111111111111111", forLog(reqparams));

        return reqparams;
    }

    /**
     * This and getVip are public lists that need no user, so they carry only the action key.
     */
    public static RequestParams getHot() {
        RequestParams reqparams = new RequestParams();
        reqparams.put("action", "hotlist");
        Log.i("+++++++++++++++热门+++++++++++++++++++++", ""+reqparams);
        return reqparams;
    }

    public static RequestParams getVip() {
        RequestParams reqparams = new RequestParams();
        reqparams.put("action", "viplist");
        Log.i("+++++++++++++++VIP+++++++++++++++++++++", ""+reqparams);

        return reqparams;
    }

    // Request params as text for logging, with the user token masked.
    private static String forLog(RequestParams reqparams) {
        // toString gives key=value pairs joined by '&', and the pattern replaces the token's value
        // up to the next '&' or the end of the text. For example,
        // "userid=42&usertoken=abc&action=myplay" becomes "userid=42&usertoken=***&action=myplay".
        // Because the pattern does not depend on where the token sits, the order of the parameters
        // does not matter.
        return ("" + reqparams).replaceAll("usertoken=[^&]*", "usertoken=***");
    }
}
