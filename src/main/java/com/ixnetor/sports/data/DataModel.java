/*
 * Plain data holders for the app's server responses, plus one stored user record. UserInfo is a
 * lazily created singleton loaded from a private SharedPreferences file. Parsers overwrite its
 * fields and call save, request builders read them, and logout blanks them and saves. The other
 * nested classes are public-field records that parsers fill and hand to callers in lists.
 */
package com.ixnetor.sports.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnetor.sports.kernel.KernelManager;
import com.ixnetor.sports.widget.ImageRollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataModel {
	public static class UserInfo {
	    /**
	     * Member type codes. ycMemberType holds one of these, and logout resets it to MEM_NORMAL.
	     */
	    public static final int MEM_NORMAL = 0;
	    public static final int MEM_MONTH = 1;


	    private static final String USER_INFO_FILE = "user_info";
	    private static final String ACCOUNT = "account";
	    private static final String USER_ID = "user_id";
	    private static final String USER_KEY = "user_key";

	    /**
	     * Created on the first getUserInfo call and kept for the whole process. Every caller
	     * shares and changes this same object.
	     */
	    private static UserInfo sMyInfo;
	    public String ycAccount;
	    public String ycKey;
	    public String ycUserId;
	    /**
	     * Kept only in memory: save does not write it and getUserInfo does not read it. After the
	     * process restarts it is 0 (MEM_NORMAL) until something sets it again.
	     */
	    public int ycMemberType;

	    /**
	     * Reads the three stored strings only when the instance is first created. Later calls
	     * return the cached object without reading the file again. A missing key yields an empty
	     * string.
	     */
	    public static UserInfo getUserInfo() {
	        if (sMyInfo == null) {
	            sMyInfo = new UserInfo();

	            SharedPreferences preference = KernelManager._GetObject().getContext().getSharedPreferences(
	                    USER_INFO_FILE, Context.MODE_PRIVATE);
	            sMyInfo.ycAccount = preference.getString(ACCOUNT, "");
	            sMyInfo.ycKey = preference.getString(USER_KEY, "");
	            sMyInfo.ycUserId = preference.getString(USER_ID, "");
	        }
	        return sMyInfo;
	    }

	    public void save() {
	        SharedPreferences sp = KernelManager._GetObject().getContext().getSharedPreferences(USER_INFO_FILE,
	                Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sp.edit();
	        editor.putString(ACCOUNT, ycAccount);
	        editor.putString(USER_ID, ycUserId);
	        editor.putString(USER_KEY, ycKey);
	        // commit writes synchronously on the calling thread, so the values are on disk when
	        // save returns.
	        editor.commit();

	    }

	    /**
	     * Blanks the in-memory fields and then saves the blanks, so both the shared instance and
	     * the stored file look logged out.
	     */
	    public void logout()
	    {
	    	ycUserId ="";
	    	ycAccount ="";
	    	ycKey ="";
	    	ycMemberType = MEM_NORMAL;
	    	save();

	    }
	}

	public static class MiguCloudToken {

		public String token;
		public String userId;

	}

	public static class ListItem {
		private int mType;
		private int mSubType;

		public ListItem(int type, int subType) {
			mType = type;
			mSubType = subType;
		}

		public int getViewType() {
			return mType;
		}

		public int getViewSubType() {
			return mSubType;
		}
	}

	public static class PreBanner extends ImageRollView.RollItem {
		public String bannerId;
		public String title;
		public String catid;
	}

	public static class ProgramList {
		public String id;
		public String image;
        public String catid;
        public String title;
        public int detailsType;
	}

	public static class Classify implements Serializable {
		public String title;
		public String classifyType;
		public String catid;

	}

	public static class Classifylist {
		/**
		 * The nested section parser fills this with programs that take this section's catid.
		 */
		public final List<ProgramList> listProgram = new ArrayList<ProgramList>();
		public String title;
		public String catid;
		public String type;
	}

	public static class Myplay {
		public String image;
		public String id;
		public String catid;
		public String title;
        public int number;
        public int detailsType;
	}

	public static class Collection {
		public String image;
		public String id;
		public String catid;
		public String title;
        public int number;
	}

	public static class VhVideo {
		public String image;
		public String id;
		public String catid;
		public String title;
	}

	public static class Episode
	{
	   public String videoId;
	   public String nub;
	}

	public static class Videodetails {
	   /**
	    * Created empty. parseVideoDetails puts the related items into the caller's list, not here.
	    */
	   public final List<ProgramList> listProgram = new ArrayList<ProgramList>();
        public String videoName;
        public String videoId;
        public String videoImage;
	   public String titleImage;
        public int videoType;
        public int count;
        public String videoRole;
        public String summary;
        public int islike;
	}

	public static class OrderApplyInfo {
		public String orderId;
		public String orderUrl;
		public int orderType;
		public int memberType;

	}
}
