/*
 * Robolectric tests of DataParse and DataPackage from the kernel package. They cover how an
 * answer's error field is checked, which fields each parser needs, and what the parsers store.
 * They also cover what requests carry and how they are logged. setUp gives KernelManager the
 * application context and logs the user out, so every test starts signed out.
 */
package com.ixnetor.sports.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnetor.sports.data.DataModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataParseTest {

    @Before
    public void setUp() {
        KernelManager._GetObject().setContext(RuntimeEnvironment.getApplication());
        DataModel.UserInfo.getUserInfo().logout();
    }

    /**
     * Maps a check to a number: 0 when checkException accepts the answer, otherwise the
     * KernelException's code.
     */
    private static int errorCode(String json) throws JSONException {
        try {
            DataParse.checkException(new JSONObject(json));
            return 0;
        } catch (KernelException e) {
            return e.getErrCode();
        }
    }

    @Test
    public void onlyAnExplicitZeroErrorPasses() throws Exception {
        assertEquals(0, errorCode("{\"error\":0}"));
        // A missing error field, or one that is not a number, gives code 101. Only an explicit 0
        // passes.
        assertEquals(101, errorCode("{}"));
        assertEquals(101, errorCode("{\"error\":\"x\"}"));
        try {
            DataParse.checkException(new JSONObject("{\"error\":7,\"errormsg\":\"账号已停用\"}"));
            fail();
        } catch (KernelException e) {
            assertEquals(7, e.getErrCode());
            assertEquals("账号已停用", e.getMessage());
        }
        try {
            DataParse.checkException(new JSONObject("{\"error\":8}"));
            fail();
        } catch (KernelException e) {
            // Error 8 has no errormsg, so the exception carries the default message instead.
            assertEquals("服务器异常,请稍后再试", e.getMessage());
        }
    }

    @Test
    public void userInfoNeedsItsFieldsAndIsSaved() throws Exception {
        try {
            // The answer lacks userid, so parsing throws JSONException rather than saving a
            // partial user.
            DataParse.parseUserInfo(new JSONObject("{\"error\":0,\"phone\":\"8613800138000\",\"usertoken\":\"t\"}"));
            fail();
        } catch (JSONException expected) {
        }
        DataParse.parseUserInfo(new JSONObject(
                "{\"error\":0,\"phone\":\"8613800138000\",\"usertoken\":\"t\",\"userid\":\"9\",\"membertype\":1}"));
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        // Membertype 1 maps to MEM_MONTH, and the user id is also written to the "user_info"
        // preferences under "user_id".
        assertEquals(DataModel.UserInfo.MEM_MONTH, myInfo.ycMemberType);
        assertEquals("9", RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("user_id", ""));
    }

    @Test
    public void recommendedListMapsBannersAndGivesProgramsTheirSectionsCatid() throws Exception {
        List<Object> banners = new ArrayList<Object>();
        List<Object> sections = new ArrayList<Object>();
        DataParse.parseClassifylist(new JSONObject("{\"error\":0,"
                + "\"bannerList\":[{\"bannerId\":\"7\",\"bannerTitle\":\"b\",\"bannerImage\":\"i\",\"catid\":\"3\",\"detailsType\":2}],"
                + "\"list\":[{\"title\":\"s\",\"catid\":\"4\",\"classifyType\":\"1\",\"programList\":[{\"id\":\"8\",\"catid\":\"9\"}]}]}"),
                banners, sections);
        DataModel.ProgramList banner = (DataModel.ProgramList) banners.get(0);
        assertEquals("7 b i 3 2", banner.id + " " + banner.title + " " + banner.image + " " + banner.catid + " " + banner.detailsType);
        DataModel.Classifylist section = (DataModel.Classifylist) sections.get(0);
        assertEquals("1", section.type);
        // The program's own catid "9" is replaced by its section's catid "4", and the section's
        // type comes from classifyType.
        assertEquals("4", section.listProgram.get(0).catid);

        sections.clear();
        try {
            DataParse.parseClassifylist(new JSONObject("{\"error\":0,\"bannerList\":[],"
                    + "\"list\":[{\"title\":\"s\",\"catid\":\"4\",\"classifyType\":\"1\",\"programList\":[]},{\"title\":\"t\",\"catid\":\"5\"}]}"),
                    banners, sections);
            fail();
        } catch (JSONException expected) {
            // The second section lacks classifyType and programList, so parsing throws. The first
            // section is already added by then, so the list is filled one section at a time, not
            // all or nothing.
            assertEquals(1, sections.size());
        }
    }

    @Test
    public void videoDetailsSwapTheImagesAndNeedIslike() throws Exception {
        List<Object> related = new ArrayList<Object>();
        DataModel.Videodetails details = DataParse.parseVideoDetails(new JSONObject("{\"error\":0,\"videoId\":\"5\","
                + "\"bigImage\":\"big\",\"videoImage\":\"small\",\"islike\":1,\"list\":[{\"id\":\"6\",\"title\":\"r\"}]}"), related);
        // The images are swapped: bigImage becomes videoImage and videoImage becomes titleImage.
        // The "list" entries go to the related list, while listProgram stays empty.
        assertEquals("big", details.videoImage);
        assertEquals("small", details.titleImage);
        assertEquals("6", ((DataModel.ProgramList) related.get(0)).id);
        assertTrue(details.listProgram.isEmpty());
        try {
            // An answer without the details' fields, islike among them, throws JSONException.
            DataParse.parseVideoDetails(new JSONObject("{\"error\":0,\"list\":[]}"), related);
            fail();
        } catch (JSONException expected) {
        }
        try {
            // A token without uid is rejected with JSONException.
            DataParse.parseMiguCloudToken(new JSONObject("{\"error\":0,\"token\":\"t\"}"));
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void requestsCarryTheUserAndLogItsTokenMasked() {
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        myInfo.ycAccount = "8613800138000";
        myInfo.ycUserId = "9";
        myInfo.ycKey = "secret-token";
        String sync = DataPackage.syncUserInfo().toString();
        // The sync request sends the account both as userid and as account. getUserInfo sends the
        // user's own id "9" instead.
        assertTrue(sync, sync.contains("userid=8613800138000") && sync.contains("account=8613800138000"));
        assertTrue(DataPackage.getUserInfo().toString().contains("userid=9"));
        assertFalse(DataPackage.getEpisode(2, "4").toString().contains("usertoken"));
        DataPackage.getCollection();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // No log line may contain the raw token. The collection request must be logged with
            // its usertoken shown as ***.
            assertFalse(item.msg, item.msg.contains("secret-token"));
            logged |= item.msg.contains("action=collection") && item.msg.contains("usertoken=***");
        }
        assertTrue(logged);
    }
}
