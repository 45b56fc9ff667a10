/*
 * Turns JSON responses from the server into DataModel objects. Every parser first calls
 * checkException, so a non-zero or missing error code throws KernelException before any output is
 * touched. The parsers then append new items to the list the caller passes and never clear it, so
 * reusing a list without clearing it piles up duplicates. Keys read with get* throw JSONException
 * when missing, while opt* keys fall back to "" or 0. parseUserInfo is the only parser that
 * changes shared state: it updates the UserInfo singleton and saves it.
 */
package com.ixnetor.sports.kernel;

import android.util.Log;

import com.ixnetor.sports.data.DataModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParse {

    public static void checkException(JSONObject jsonobj) throws KernelException {
        Log.i("sports_log", "DataParse.checkException:"
                + jsonobj.toString().replaceAll("\"(usertoken|token)\":\"[^\"]*\"", "\"$1\":\"***\""));
        // A response with no "error" key counts as code 101 and fails; only an explicit 0 passes.
        // For example, {"errormsg":"busy"} throws code 101 with the message "busy", and a missing
        // errormsg uses the fixed default text.
        int errcode = jsonobj.optInt("error", 101);
        if (errcode != 0) {
            throw new KernelException(errcode, jsonobj.optString("errormsg", "服务器异常,请稍后再试"));
        }
    }


    /**
     * phone, usertoken and userid are required, and getString throws JSONException if any is
     * missing. The fields are assigned in order, so a missing later key leaves the earlier ones
     * already changed in memory but not saved. membertype defaults to 0.
     */
    public static void parseUserInfo(JSONObject jsonobj) throws KernelException, JSONException {
        checkException(jsonobj);

        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        myInfo.ycAccount = jsonobj.getString("phone");
        myInfo.ycKey = jsonobj.getString("usertoken");
        myInfo.ycUserId = jsonobj.getString("userid");
        myInfo.ycMemberType = jsonobj.optInt("membertype");

        // Saves the account, token and id; the member type set just above stays in memory only.
        myInfo.save();
    }

    public static void parseClassify(JSONObject json, List<Object> fclassifyList)
            throws KernelException, JSONException {
        checkException(json);
        // An empty "list" array succeeds and appends nothing.
        JSONArray fArray = json.getJSONArray("list");
        int re_count = fArray.length();
        for (int index = 0; index < re_count; index++) {
            JSONObject jsonItem = fArray.getJSONObject(index);
            DataModel.Classify mlItem = new DataModel.Classify();
            mlItem.title = jsonItem.optString("title");
            mlItem.classifyType = jsonItem.optString("classifyType");
            mlItem.catid = jsonItem.optString("catid");
            fclassifyList.add(mlItem);
        }


    }

    /**
     * Reads a flat top-level "programList". Unlike the nested variant below, it does not fill
     * catid, which stays null.
     */
    public static void parseClassifylist(JSONObject json, List<Object> classifyList)
            throws KernelException, JSONException {
        checkException(json);
        JSONArray proArray = json.getJSONArray("programList");
        final int RE_COUNT = proArray.length();
        for (int index = 0; index < RE_COUNT; index++) {
            JSONObject jItem = proArray.getJSONObject(index);
            DataModel.ProgramList pro = new DataModel.ProgramList();
            pro.id = jItem.optString("id");
            pro.title = jItem.optString("title");
            pro.image = jItem.optString("image");
            pro.detailsType = jItem.optInt("detailsType");
            classifyList.add(pro);
        }

    }
    /**
     * Fills two caller lists from one response. bannerList gets ProgramList entries built from the
     * banner* keys (bannerId becomes id, and so on), and classifyList gets one Classifylist per
     * section. Both arrays must exist, or a JSONException is thrown, possibly after some banners
     * were already added.
     */
    public static void parseClassifylist(JSONObject json,List<Object> bannerList, List<Object> classifyList) throws KernelException, JSONException{
        checkException(json);
        JSONArray jsArrBanner = json.getJSONArray("bannerList");
        final int BANNER_LEN = jsArrBanner.length();
        for (int index = 0; index < BANNER_LEN; index++) {
            JSONObject jItem = jsArrBanner.getJSONObject(index);
            DataModel.ProgramList  bannerItem = new DataModel.ProgramList();
            bannerItem.id = jItem.optString("bannerId");
            bannerItem.title = jItem.optString("bannerTitle");
            bannerItem.image = jItem.optString("bannerImage");
            bannerItem.catid = jItem.optString("catid");
            bannerItem.detailsType = jItem.optInt("detailsType");
            bannerList.add(bannerItem);
        }
        JSONArray rArray = json.getJSONArray("list");
        final int RE_COUNT = rArray.length();
        for (int index = 0; index < RE_COUNT; index++) {
            JSONObject jItem = rArray.getJSONObject(index);
            DataModel.Classifylist claItem = new DataModel.Classifylist();
            // The section's title, catid and classifyType are required here, unlike the optional
            // fields elsewhere.
            claItem.title = jItem.getString("title");
            claItem.catid = jItem.getString("catid");
            claItem.type = jItem.getString("classifyType");

            JSONArray ProArray = jItem.getJSONArray("programList");
            for(int i = 0; i < ProArray.length(); i++)
            {
                JSONObject po = ProArray.getJSONObject(i);
                DataModel.ProgramList pro = new DataModel.ProgramList();
                pro.id = po.optString("id");
                // Each program takes the section's catid, since no catid is read from the nested
                // JSON items.
                pro.catid = claItem.catid;
                pro.title = po.optString("title");
                pro.image = po.optString("image");
                pro.detailsType = po.optInt("detailsType");
                claItem.listProgram.add(pro);
            }
            classifyList.add(claItem);
        }

    }

    /**
     * detailsType is not read here and stays 0.
     */
    public static void parseMyplay(JSONObject json, List<Object> myplayList)
            throws KernelException, JSONException {
        checkException(json);
        JSONArray fArray = json.getJSONArray("list");
        int re_count = fArray.length();
        for (int index = 0; index < re_count; index++) {
            JSONObject jsonItem = fArray.getJSONObject(index);
            DataModel.Myplay mlItem = new DataModel.Myplay();
            mlItem.image = jsonItem.optString("image");
            mlItem.id = jsonItem.optString("id");
            mlItem.catid = jsonItem.optString("catid");
            mlItem.number = jsonItem.optInt("number");
            mlItem.title = jsonItem.optString("title");
            myplayList.add(mlItem);
        }


    }

    /**
     * Builds Myplay records, not Collection records, and unlike parseMyplay it also reads
     * detailsType.
     */
    public static void parseCollection(JSONObject json, List<Object> collectionList)
            throws KernelException, JSONException {
        checkException(json);
        JSONArray fArray = json.getJSONArray("list");
        int re_count = fArray.length();
        for (int index = 0; index < re_count; index++) {
            JSONObject jsonItem = fArray.getJSONObject(index);
            DataModel.Myplay mlItem = new DataModel.Myplay();
            mlItem.image = jsonItem.optString("image");
            mlItem.id = jsonItem.optString("id");
            mlItem.number = jsonItem.optInt("number");
            mlItem.catid = jsonItem.optString("catid");
            mlItem.title = jsonItem.optString("title");
            mlItem.detailsType = jsonItem.optInt("detailsType");
            collectionList.add(mlItem);
        }

    }

    /**
     * Returns the header fields as a new Videodetails object. The "list" entries are appended as
     * ProgramList items to the caller's list, not to vidItem.listProgram, and they carry no catid
     * or detailsType.
     */
    public static DataModel.Videodetails parseVideoDetails(JSONObject json, List<Object> videodetailsList)
            throws KernelException, JSONException {
        checkException(json);
        DataModel.Videodetails vidItem = new DataModel.Videodetails();
        vidItem.videoName = json.optString("videoName");
        vidItem.videoId =json.optString("videoId");
        vidItem.summary =json.optString("summary");
        vidItem.videoRole = json.optString("videoRole");
        // "bigImage" goes to videoImage, and "videoImage" goes to titleImage.
        vidItem.videoImage = json.optString("bigImage");
        vidItem.titleImage = json.optString("videoImage");
        vidItem.videoType = json.optInt("videoType");
        vidItem.count = json.optInt("count");
        // islike is required. If it is missing, the call throws after the other fields were read,
        // and nothing is appended to the list.
        vidItem.islike = json.getInt("islike");

        JSONArray fArray = json.getJSONArray("list");
        int re_count = fArray.length();
        for (int index = 0; index < re_count; index++) {
            JSONObject jsonItem = fArray.getJSONObject(index);
            DataModel.ProgramList videoItem = new DataModel.ProgramList();
            videoItem.image = jsonItem.optString("image");
            videoItem.id = jsonItem.optString("id");
            videoItem.title = jsonItem.optString("title");
            videodetailsList.add(videoItem);
        }

        return vidItem;
    }
    public static void parseEpisode(JSONObject json, List<Object> episodeList)
            throws KernelException, JSONException {
        checkException(json);
        JSONArray fArray = json.getJSONArray("list");
        int re_count = fArray.length();
        for (int index = 0; index < re_count; index++) {
            JSONObject jsonItem = fArray.getJSONObject(index);
            DataModel.Episode epItem = new DataModel.Episode();
            epItem.videoId = jsonItem.optString("videoId");
            // The "nub" value is kept as a string, or "" if it is absent.
            epItem.nub = jsonItem.optString("nub");
            episodeList.add(epItem);

        }

    }

    /**
     * parseVip and parseHot read the same item shape, each building VhVideo entries from image,
     * id, catid and title.
     */
    public static void parseVip(JSONObject json, List<Object> vipPlayList)
            throws KernelException, JSONException {
        checkException(json);
        JSONArray fArray = json.getJSONArray("list");
        int re_count = fArray.length();
        for (int index = 0; index < re_count; index++) {
            JSONObject jsonItem = fArray.getJSONObject(index);
            DataModel.VhVideo mlItem = new DataModel.VhVideo();
            mlItem.image = jsonItem.optString("image");
            mlItem.id = jsonItem.optString("id");
            mlItem.catid = jsonItem.optString("catid");
            mlItem.title = jsonItem.optString("title");
            vipPlayList.add(mlItem);
        }

    }

    public static void parseHot(JSONObject json, List<Object> HotList)
            throws KernelException, JSONException {
        checkException(json);
        JSONArray fArray = json.getJSONArray("list");
        int re_count = fArray.length();
        for (int index = 0; index < re_count; index++) {
            JSONObject jsonItem = fArray.getJSONObject(index);
            DataModel.VhVideo mlItem = new DataModel.VhVideo();
            mlItem.image = jsonItem.optString("image");
            mlItem.id = jsonItem.optString("id");
            mlItem.catid = jsonItem.optString("catid");
            mlItem.title = jsonItem.optString("title");
            HotList.add(mlItem);
        }

    }
    /**
     * Both token and uid are required, and the uid value goes into userId.
     */
    public static DataModel.MiguCloudToken parseMiguCloudToken(JSONObject jsonobj)
            throws KernelException, JSONException {
        checkException(jsonobj);
        DataModel.MiguCloudToken token = new DataModel.MiguCloudToken();
        token.token = jsonobj.getString("token");
        token.userId = jsonobj.getString("uid");

        return token;
    }

}
