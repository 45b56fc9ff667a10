// Stand-in for the sign-in SDK's sign-in: it signs in the account named by the system property
// "sports.account" with a fresh token, and fails when none is set.
package cn.cmvideo.sdk.user.auth;

import java.util.UUID;

public class SignIn {
    /**
     * The signed-in account's token, or null when the sign-in failed.
     */
    public static Oauth2AccessToken signIn() {
        String account = System.getProperty("sports.account");
        if (account == null || account.length() == 0) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setUsernum(account);
        accessToken.setToken(UUID.randomUUID().toString());
        return accessToken;
    }
}
