// Stand-in for the sign-in SDK's access token: the members the app calls, no more.
package cn.cmvideo.sdk.user.auth;

public class Oauth2AccessToken {
    private String mToken;
    private String mUsernum;

    public void setToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public void setUsernum(String usernum) {
        mUsernum = usernum;
    }

    public String getUsernum() {
        return mUsernum;
    }

    /**
     * Valid while it holds a token.
     */
    public boolean isSessionValid() {
        return mToken != null && mToken.length() > 0;
    }
}
