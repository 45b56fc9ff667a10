/*
 * Shows the account tab: whether the stored user session is valid, the account text, a login or
 * logout button, and two rows that open further pages. Validity is judged each time by building an
 * Oauth2AccessToken from the shared DataModel.UserInfo, so the screen follows whatever that object
 * holds. Logging in goes through ActivityMain.getToken with this fragment as listener; the
 * progress dialog is shown before that call and dismissed in onTokenSuccess or onTokenFail.
 * fragmentWillShow runs from onCreateView and again from the tab pager when this tab is selected.
 */
package com.ixnetor.sports.activity_fragment.my;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cmvideo.sdk.user.auth.Oauth2AccessToken;

import com.ixnetor.sports.activity_fragment.ActivityMain;
import com.ixnetor.sports.common.BaseFragment;
import com.ixnetor.sports.data.DataModel;
import com.ixnetor.sports.listener.IFragmentListener;
import com.ixnetor.sports.listener.ITokenListener;
import com.calritia.cx.R;

public class FragmentMy extends BaseFragment implements IFragmentListener, View.OnClickListener, DialogInterface.OnDismissListener, ITokenListener {

    private View mRootView;
    private Button btLogin;
    private TextView userName;
    private ImageView txOn;
    private ImageView txOff;
    private ProgressDialog mProgressDag;
    private LinearLayout llFollow;
    private LinearLayout llLookLog;
    private LinearLayout llComment;

    public static FragmentMy create() {
        return new FragmentMy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my, container, false);
        mRootView.findViewById(R.id.ID_BTN_LEFT).setOnClickListener(this);
        // The left button is hidden, so BaseFragment.onStart, which only wires a visible left
        // button to pop the back stack, gives it no handler.
        mRootView.findViewById(R.id.ID_BTN_LEFT).setVisibility(View.GONE);
        ((TextView)mRootView.findViewById(R.id.ID_TXT_TITLE)).setText("个人中心");

        mProgressDag = new ProgressDialog(getActivity());
        mProgressDag.setMessage(getString(R.string.loading));
        mProgressDag.setOnDismissListener(this);
        // Cancelable lets back close the dialog; onDismiss does nothing then, and a later token
        // callback still updates the view.
        mProgressDag.setCancelable(true);
        llFollow = (LinearLayout)mRootView.findViewById(R.id.ID_LAYOUT_MY_COLLECT);
        llFollow.setOnClickListener(this);
        llLookLog = (LinearLayout)mRootView.findViewById(R.id.LL_LOOK_LOG);
        llLookLog.setOnClickListener(this);
        txOff = (ImageView)mRootView.findViewById(R.id.ID_IMAGE_OFF);
        txOn = (ImageView)mRootView.findViewById(R.id.ID_IMAGE_ON);
        userName = (TextView)mRootView.findViewById(R.id.TV_USERNAME);
        btLogin= (Button)mRootView.findViewById(R.id.BT_LOGIN);
        btLogin.setOnClickListener(this);

        fragmentWillShow();
        return mRootView;
    }

    @Override
    public void fragmentWillShow() {
        // A restored pager selects this tab before its view is made; onCreateView syncs it then.
        if (mRootView == null) {
            return;
        }
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setToken(myInfo.ycKey);
        accessToken.setUsernum(myInfo.ycAccount);
        if (accessToken.isSessionValid()) {
            userName.setVisibility(View.VISIBLE);
            // Shows the account without its first two characters, e.g. "ab1234" shows as "1234";
            // an account shorter than two characters makes substring throw.
            userName.setText(myInfo.ycAccount.substring(2));
            btLogin.setText("注销");
            txOff.setVisibility(View.GONE);
            txOn.setVisibility(View.VISIBLE);
        }else {
            userName.setVisibility(View.INVISIBLE);
            txOff.setVisibility(View.VISIBLE);
            txOn.setVisibility(View.GONE);
            btLogin.setText("登录");
        }

    }

    @Override
    public void onClick(View v) {

        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setToken(myInfo.ycKey);
        accessToken.setUsernum(myInfo.ycAccount);

        // Branch order matters: with a valid session the login button logs out, but with no valid
        // session any click, rows included, starts login instead of navigating. E.g. tapping
        // LL_LOOK_LOG while logged out fails the first test on its id, passes the second, and
        // shows the dialog.
        if(R.id.BT_LOGIN == v.getId() && accessToken.isSessionValid()) {
            DataModel.UserInfo.getUserInfo().logout();
            btLogin.setText("点击登陆");
            userName.setVisibility(View.INVISIBLE);
            txOff.setVisibility(View.VISIBLE);
            txOn.setVisibility(View.GONE);
        } else if (!accessToken.isSessionValid()) {
            mProgressDag.show();
            // The cast needs the host activity to be ActivityMain.
            ActivityMain activity = (ActivityMain)getActivity();
            activity.getToken(this);
        } else if(R.id.LL_LOOK_LOG == v.getId()){
            // add with a back stack entry keeps this page under the new one, so back returns here.
            getFragmentManager().beginTransaction()
                    .add(R.id.container, FragmentLookLog.create())
                    .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
                    .commit();
        } else if (R.id.ID_LAYOUT_MY_COLLECT == v.getId()) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, FragmentCollect.create())
                    .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
                    .commit();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onTokenSuccess() {
        mProgressDag.dismiss();
        // The account is read again from the shared UserInfo when the callback arrives.
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        userName.setVisibility(View.VISIBLE);
        userName.setText(myInfo.ycAccount.substring(2));
        btLogin.setText("注销");
        txOff.setVisibility(View.GONE);
        txOn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTokenFail() {
        mProgressDag.dismiss();
    }
}
