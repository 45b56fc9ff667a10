/*
 * Hosts the app's pages in one container and makes the two server calls the pages rely on: syncing
 * the signed-in user and looking up a play address. onCreate sets the kernel context, starts the
 * image loader and creates the one shared AsyncHttpClient before any page is added, so getToken
 * and playContent work only after onCreate has run. Both calls post a body built by DataPackage to
 * the address from KernelManager.serverUrl. They report success to the listener only after the
 * answer parses. A parse error, server error or network failure shows a toast and reports failure
 * instead.
 */
package com.ixnetor.sports.activity_fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.cmvideo.sdk.user.auth.Oauth2AccessToken;
import cn.cmvideo.sdk.user.auth.SignIn;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixnetor.sports.activity_fragment.publics.FragmentFunctionPage;
import com.ixnetor.sports.data.DataModel;
import com.ixnetor.sports.kernel.DataPackage;
import com.ixnetor.sports.kernel.DataParse;
import com.ixnetor.sports.kernel.KernelException;
import com.ixnetor.sports.kernel.KernelManager;
import com.ixnetor.sports.listener.IPlayListener;
import com.ixnetor.sports.listener.ITokenListener;
import com.calritia.cx.R;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Hosts the pages in R.id.container, starting with the tab page. It signs the user in and asks
 * the server for play addresses on the pages' behalf.
 */
public class ActivityMain extends FragmentActivity {
    /**
     * Shared by both requests and created in onCreate, so it must exist before getToken or
     * playContent is called.
     */
    private AsyncHttpClient mHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that code with no activity at hand, including the pages added below, can
        // reach the application context through KernelManager.
        KernelManager._GetObject().setContext(getApplicationContext());
        // The loader must be configured before any page asks it for an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        mHttpClient = new AsyncHttpClient();
        setContentView(R.layout.activity_main);
        // A recreated activity gets its pages back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, FragmentFunctionPage.create())
                    .commit();
        }
    }

    /**
     * Signs in, keeps the token and account in the user info and has the server sync the user.
     * Every failure clears the user again and ends in onTokenFail.
     */
    public void getToken(final ITokenListener listener) {
        Oauth2AccessToken accessToken = SignIn.signIn();
        // With no token, nothing is stored and no request is sent. Unlike the later failures, the
        // user info is not cleared here.
        if (accessToken == null) {
            listener.onTokenFail();
            return;
        }
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        // Token and account are stored before the sync body is built, and tokenFail clears them
        // again if the sync fails.
        myInfo.ycKey = accessToken.getToken();
        myInfo.ycAccount = accessToken.getUsernum();
        // serverUrl replaces scheme and host with the sports.server property when it is set, which
        // is how the tests reach their local server.
        mHttpClient.post(this, KernelManager.serverUrl("http://203.0.113.10/api/api.php"), DataPackage.syncUserInfo(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A KernelException's own message is shown as is. Any other exception, such as
                    // a malformed answer, gets the generic server error text.
                    DataParse.parseUserInfo(response);
                    listener.onTokenSuccess();
                    // Returning here keeps a parsed answer from falling through to tokenFail.
                    return;
                } catch (KernelException e) {
                    Toast.makeText(ActivityMain.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(ActivityMain.this, R.string.error_server, Toast.LENGTH_SHORT).show();
                }
                // Reached only after parsing threw, so the user info stored above is dropped
                // again.
                tokenFail(listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(ActivityMain.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                tokenFail(listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(ActivityMain.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                tokenFail(listener);
            }
        });
    }

    /**
     * Logs out before notifying, so a listener that reads the user info in onTokenFail sees it
     * signed out.
     */
    private void tokenFail(ITokenListener listener) {
        DataModel.UserInfo.getUserInfo().logout();
        listener.onTokenFail();
    }

    /**
     * Asks the server for the play address of a content id.
     */
    public void playContent(final IPlayListener listener, String contentId) {
        // Unlike getToken, nothing is stored, and a failure leaves the user info as it was.
        mHttpClient.post(this, KernelManager.serverUrl("http://203.0.113.10/api/api.php"), DataPackage.getPlayContent(contentId), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A server error is thrown here before the url is read. A missing "url" field
                    // makes getString throw, which lands in the generic catch.
                    DataParse.checkException(response);
                    listener.onGetPlayUrlSuccess(response.getString("url"));
                    return;
                } catch (KernelException e) {
                    Toast.makeText(ActivityMain.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(ActivityMain.this, R.string.error_server, Toast.LENGTH_SHORT).show();
                }
                // Reached only when either catch ran, after its toast.
                listener.onGetPlayUrlFail();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(ActivityMain.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                listener.onGetPlayUrlFail();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(ActivityMain.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                listener.onGetPlayUrlFail();
            }
        });
    }
}
