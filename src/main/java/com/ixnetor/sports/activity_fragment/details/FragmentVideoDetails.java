/*
 * Shows one video's details page: it posts a details request, fills the title, player thumbnail,
 * summary, like icon and up to six related-item slots from the parsed answer, and wires taps back
 * to onClick. A play tap takes one of two routes. Numeric video ids go through
 * ActivityMain.playContent with this fragment as the IPlayListener. Other ids fetch a MiguCloud
 * token once, then a real address from MiguCloud. Both routes end in onGetPlayUrlSuccess, which
 * starts the player and posts a play record. All requests share one AsyncHttpClient and one
 * ProgressDialog, and onDestroyView cancels them.
 */
package com.ixnetor.sports.activity_fragment.details;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.migu.migu_demand.MiguCloud;
import com.migu.migu_demand.bean.realaddr.RealAddrResponse;
import com.migu.migu_demand.bean.realaddr.VTypeInfo;
import com.migu.migu_demand.listener.GetRealAddrListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnetor.sports.activity_fragment.ActivityMain;
import com.ixnetor.sports.activity_fragment.my.FragmentMy;
import com.ixnetor.sports.common.BaseFragment;
import com.ixnetor.sports.data.DataModel;
import com.ixnetor.sports.kernel.DataPackage;
import com.ixnetor.sports.kernel.DataParse;
import com.ixnetor.sports.kernel.KernelException;
import com.ixnetor.sports.kernel.KernelManager;
import com.ixnetor.sports.listener.IPlayListener;
import com.ixnetor.sports.widget.ToastUtil;
import com.calritia.cx.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One object serves as the click listener for every tappable view here, the dismiss listener of
 * its progress dialog, and the play-address callback handed to ActivityMain.
 */
public class FragmentVideoDetails extends BaseFragment implements IPlayListener, DialogInterface.OnDismissListener, View.OnClickListener {
    private View mRootView;
    private AsyncHttpClient mHttpClient;
    private DisplayImageOptions mImageOptions;
    private ProgressDialog mProgressDag;
    /**
     * Set only from the return value of MiguCloud.init. Once true, later play taps skip the token
     * request and ask for the address at once.
     */
    private boolean mMiguCloudInited;

    /**
     * Null until the first details answer is parsed. onClick ignores play taps while it is null.
     */
    private DataModel.Videodetails mVideoDetails;
    /**
     * Typed as Object, but every read casts its items to DataModel.ProgramList. A cast failure
     * lands in the details handler's catch, which shows a server error.
     */
    private List<Object> mVideoDetailsList;

    private String mCatId;
    /**
     * Starts as the id given to create, and is replaced when a related item is tapped. The collect
     * and play-record requests therefore always use the id of the page now shown.
     */
    private String mId;
    /**
     * Passed unchanged to every details request, including those made from related-item taps.
     */
    private int mDetailsType;
    private String mShowImage;

    /**
     * The three values are written straight into fields and read when onCreateView sends the first
     * details request.
     */
    public static FragmentVideoDetails create(String catid, String id, int detailsType) {
        FragmentVideoDetails fragment = new FragmentVideoDetails();
        fragment.mCatId = catid;
        fragment.mId = id;
        fragment.mDetailsType = detailsType;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_video_details, container, false);

        // Shared by every request in this fragment. Each handler dismisses it on success, failure
        // or caught error.
        mProgressDag = new ProgressDialog(getActivity());
        mProgressDag.setMessage(getString(R.string.loading));
        mProgressDag.setOnDismissListener(this);

        mHttpClient = new AsyncHttpClient();
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();


        // Until details arrive, the player gets only the mShowImage thumbnail and an empty source.
        // It is not given a playable address before onGetPlayUrlSuccess.
        JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) mRootView.findViewById(R.id.ID_VIDEO_VIEW);
        ImageLoader.getInstance().displayImage(mShowImage, jcVideoPlayerStandard.thumbImageView, mImageOptions);
        jcVideoPlayerStandard.setUp("", JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, "");
        // Routing the start and thumb views to this fragment makes a tap run onClick, which checks
        // login and fetches an address, instead of letting the player start on its empty source.
        jcVideoPlayerStandard.findViewById(R.id.start).setOnClickListener(this);
        jcVideoPlayerStandard.findViewById(R.id.thumb).setOnClickListener(this);

        // Created before the first request, because that request's success handler clears this
        // list before parsing into it.
        mVideoDetailsList = new ArrayList<>();
        requestGetVideoDetails(mCatId, mId, mDetailsType);

        return mRootView;
    }

    /**
     * Fetches the details for one category, id and type, then rebuilds the page from the answer.
     * It is called from onCreateView and again for each related-item tap, so the same views are
     * refilled in place.
     */
    private void requestGetVideoDetails(String catid, String id, int type) {
        mProgressDag.show();
        mHttpClient.post(getActivity(), KernelManager.serverUrl("http://203.0.113.10/api/api.php"), DataPackage.getVideodetails(catid, id, type), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mProgressDag.dismiss();
                try {
                    // The list is reused across requests, so it is emptied first. Otherwise
                    // related items from the page before would be appended to the new ones.
                    mVideoDetailsList.clear();
                    mVideoDetails = DataParse.parseVideoDetails(response, mVideoDetailsList);

                    TextView txtTitle = (TextView) mRootView.findViewById(R.id.ID_TXT_TITLE);
                    txtTitle.setText(mVideoDetails.videoName);

                    JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) mRootView.findViewById(R.id.ID_VIDEO_VIEW);
                    ImageLoader.getInstance().displayImage(mVideoDetails.videoImage, jcVideoPlayerStandard.thumbImageView, mImageOptions);
                    // A tap on play asks for the address of these details, not the player for its last one.
                    jcVideoPlayerStandard.thumbImageView.setOnClickListener(FragmentVideoDetails.this);
                    jcVideoPlayerStandard.startButton.setOnClickListener(FragmentVideoDetails.this);

                    TextView tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
                    tvTitle.setText(mVideoDetails.videoName);
                    TextView tvVideoRole = (TextView) mRootView.findViewById(R.id.tv_videoRole);
                    tvVideoRole.setText(mVideoDetails.videoRole);
                    TextView tvSummary = (TextView) mRootView.findViewById(R.id.tv_summary);
                    tvSummary.setText(mVideoDetails.summary);
                    ImageView imgDetails = (ImageView) mRootView.findViewById(R.id.img_details);
                    ImageLoader.getInstance().displayImage(mVideoDetails.videoImage, imgDetails, mImageOptions);

                    ImageView titleImage = (ImageView) mRootView.findViewById(R.id.ID_IMG_TITLE);
                    ImageLoader.getInstance().displayImage(mVideoDetails.titleImage, titleImage, mImageOptions);

                    // The server may send fewer than six related items: the slots past them stay as they are.
                    DataModel.ProgramList prItem;
                    ImageView imageView;
                    TextView title;
                    if (mVideoDetailsList.size() > 0) {
                        prItem = (DataModel.ProgramList) mVideoDetailsList.get(0);
                        // The item is stored as the slot's tag so onClick can read its id back
                        // when the slot is tapped. For example, four related items fill slots 1 to
                        // 4 and wire only those four.
                        mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_1).setTag(prItem);
                        mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_1).setOnClickListener(FragmentVideoDetails.this);

                        imageView = (ImageView) mRootView.findViewById(R.id.ID_IMG_1);
                        ImageLoader.getInstance().displayImage(prItem.image, imageView, mImageOptions);

                        title = (TextView) mRootView.findViewById(R.id.ID_TXT_NAME_1);
                        title.setText(prItem.title);
                    }
                    if (mVideoDetailsList.size() > 1) {
                        prItem = (DataModel.ProgramList) mVideoDetailsList.get(1);
                        mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_2).setTag(prItem);
                        mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_2).setOnClickListener(FragmentVideoDetails.this);

                        imageView = (ImageView) mRootView.findViewById(R.id.ID_IMG_2);
                        ImageLoader.getInstance().displayImage(prItem.image, imageView, mImageOptions);

                        title = (TextView) mRootView.findViewById(R.id.ID_TXT_NAME_2);
                        title.setText(prItem.title);
                    }
                    if (mVideoDetailsList.size() > 2) {
                        prItem = (DataModel.ProgramList) mVideoDetailsList.get(2);
                        mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_3).setTag(prItem);
                        mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_3).setOnClickListener(FragmentVideoDetails.this);

                        imageView = (ImageView) mRootView.findViewById(R.id.ID_IMG_3);
                        ImageLoader.getInstance().displayImage(prItem.image, imageView, mImageOptions);

                        title = (TextView) mRootView.findViewById(R.id.ID_TXT_NAME_3);
                        title.setText(prItem.title);
                    }
                    if (mVideoDetailsList.size() > 3) {
                        prItem = (DataModel.ProgramList) mVideoDetailsList.get(3);
                        mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_4).setTag(prItem);
                        mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_4).setOnClickListener(FragmentVideoDetails.this);

                        imageView = (ImageView) mRootView.findViewById(R.id.ID_IMG_4);
                        ImageLoader.getInstance().displayImage(prItem.image, imageView, mImageOptions);

                        title = (TextView) mRootView.findViewById(R.id.ID_TXT_NAME_4);
                        title.setText(prItem.title);
                    }
                    if (mVideoDetailsList.size() > 4) {
                        prItem = (DataModel.ProgramList) mVideoDetailsList.get(4);
                        mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_5).setTag(prItem);
                        mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_5).setOnClickListener(FragmentVideoDetails.this);

                        imageView = (ImageView) mRootView.findViewById(R.id.ID_IMG_5);
                        ImageLoader.getInstance().displayImage(prItem.image, imageView, mImageOptions);

                        title = (TextView) mRootView.findViewById(R.id.ID_TXT_NAME_5);
                        title.setText(prItem.title);
                    }
                    if (mVideoDetailsList.size() > 5) {
                        prItem = (DataModel.ProgramList) mVideoDetailsList.get(5);
                        mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_6).setTag(prItem);
                        mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_6).setOnClickListener(FragmentVideoDetails.this);

                        imageView = (ImageView) mRootView.findViewById(R.id.ID_IMG_6);
                        ImageLoader.getInstance().displayImage(prItem.image, imageView, mImageOptions);

                        title = (TextView) mRootView.findViewById(R.id.ID_TXT_NAME_6);
                        title.setText(prItem.title);
                    }

                    ImageView imgOn = (ImageView) mRootView.findViewById(R.id.img_xin_on);
                    ImageView imgOff = (ImageView) mRootView.findViewById(R.id.img_xin_off);

                    // Only the value 1 shows the filled icon. Any other value, such as 0 or 2,
                    // shows the empty one.
                    if (mVideoDetails.islike == 1) {
                        imgOn.setVisibility(View.VISIBLE);
                        imgOff.setVisibility(View.GONE);
                    } else {
                        imgOn.setVisibility(View.GONE);
                        imgOff.setVisibility(View.VISIBLE);
                    }
                    // Only the empty icon is clickable, and a tap on it sends the collect request.
                    // The filled icon has no listener set here.
                    imgOff.setOnClickListener(FragmentVideoDetails.this);
                } catch (Exception e) {
                    mProgressDag.dismiss();
                    Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON and plain-string failure overloads behave the same. Which one runs
                // depends on whether the error body could be parsed as JSON.
                mProgressDag.dismiss();
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                Log.i("sports_log", "guessGoodsPrice.onFailure.statusCode:" + statusCode + " errorResponse:" + errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mProgressDag.dismiss();
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                Log.i("sports_log", "guessGoodsPrice.onFailure.statusCode:" + statusCode + " errorResponse:" + responseString);
            }
        });
    }

    private void setVideoItem(View convertView, Object objItem) {

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("sports_log", "onPause");
        // The player is released on every pause. A later play goes through a new tap and
        // onGetPlayUrlSuccess.
        JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) mRootView.findViewById(R.id.ID_VIDEO_VIEW);
        jcVideoPlayerStandard.destroy();
    }

    /**
     * Posts a collect request for the given category and id. On success it only shows a toast; the
     * heart icons keep the state set by the last details answer.
     */
    private void requestGetUsercollect(String catId, String id) {
        mProgressDag.show();
        mHttpClient.post(getActivity(), KernelManager.serverUrl("http://203.0.113.10/api/api.php"), DataPackage.getCollect(catId, id),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        mProgressDag.dismiss();
                        try {
                            // checkException signals a server-side error by throwing
                            // KernelException. Its message is shown as a toast.
                            DataParse.checkException(response);
                            ToastUtil.showInfo(getActivity(), "收藏成功", false);
                        } catch (KernelException e) {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        mProgressDag.dismiss();
                        Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        mProgressDag.dismiss();
                        Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Posts a play record for the current page. It runs after each successful address lookup, and
     * its handlers are what dismiss the dialog on the activity route.
     */
    private void requestGetPlayrecord(String catId, String id) {
        mProgressDag.show();
        mHttpClient.post(getActivity(), KernelManager.serverUrl("http://203.0.113.10/api/api.php"), DataPackage.getPlayrecord(catId, id),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        mProgressDag.dismiss();
                        try {
                            // A successful record shows nothing. Only a KernelException message is
                            // shown to the user.
                            DataParse.checkException(response);
                        } catch (KernelException e) {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        mProgressDag.dismiss();
                        Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        mProgressDag.dismiss();
                        Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onGetPlayUrlSuccess(String playUrl) {
        // Reached from the MiguCloud route directly, and passed to ActivityMain.playContent for
        // the other route. It sets up the player with the address, starts it, then records the
        // play.
        JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) mRootView.findViewById(R.id.ID_VIDEO_VIEW);
        Log.i("sports_log", "onGetPlayUrlSuccess.url:" + playUrl);
        // The thumb and start views are handed back to the player. After an address has been set,
        // taps pause or resume playback inside the player instead of fetching a new address.
        jcVideoPlayerStandard.thumbImageView.setOnClickListener(jcVideoPlayerStandard);
        jcVideoPlayerStandard.startButton.setOnClickListener(jcVideoPlayerStandard);

        jcVideoPlayerStandard.setUp(playUrl, JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, "");
        jcVideoPlayerStandard.startVideo();
        // On the activity route the dialog shown in onClick is still up. This request shows it
        // again and dismisses it when it answers.
        requestGetPlayrecord(mCatId, mId);
    }

    @Override
    public void onGetPlayUrlFail() {

    }

    @Override
    public void onClick(View v) {
        // Every tap is gated on login. If either the user id or the key is empty, the my-page
        // fragment is added over this one with a back-stack entry. Nothing else happens, including
        // related-item taps.
        DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
        if (KernelManager.isStringEmpty(myInfo.ycUserId) || KernelManager.isStringEmpty(myInfo.ycKey)) {
            getFragmentManager().beginTransaction().add(R.id.container, FragmentMy.create()).
                    addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD").commit();
        } else {
            // Play taps are ignored until the details have arrived, since the video id comes from
            // them.
            if ((R.id.start == v.getId() || R.id.thumb == v.getId()) && mVideoDetails != null) {
                // numeric ids are played by the activity, others through Migu cloud, once the
                // details that name the video have come
                if (KernelManager.string2Int(mVideoDetails.videoId, -1) > 0) {
                    mProgressDag.show();
                    ActivityMain activity = (ActivityMain) getActivity();
                    // The dialog is shown before the call and is not dismissed here. On this route
                    // it comes down through requestGetPlayrecord after onGetPlayUrlSuccess.
                    activity.playContent(this, mVideoDetails.videoId);
                } else {
                    getMiguCloudToken();
                }
            } else if (R.id.img_xin_off == v.getId()) {
                requestGetUsercollect(mCatId, mId);
            } else if (R.id.ID_LAYOUT_RECOMM_1 == v.getId() || R.id.ID_LAYOUT_RECOMM_2 == v.getId() || R.id.ID_LAYOUT_RECOMM_3 == v.getId() ||
                    R.id.ID_LAYOUT_RECOMM_4 == v.getId() || R.id.ID_LAYOUT_RECOMM_5 == v.getId() || R.id.ID_LAYOUT_RECOMM_6 == v.getId()) {
                // The tag was set in the details success handler for the same slot. A slot is only
                // clickable once it has a tag.
                DataModel.ProgramList prItem = (DataModel.ProgramList) v.getTag();
                // mId changes before the request goes out. The collect and play-record calls then
                // refer to the related item even while its details are still loading.
                mId = prItem.id;
                requestGetVideoDetails(mCatId, mId, mDetailsType);
            }
        }
    }

    /**
     * Shows the dialog, then either asks for the address at once or first fetches a token. On
     * success the token path continues into getMiguCloudPlayUrl with the dialog still up.
     */
    private void getMiguCloudToken() {
        mProgressDag.show();
        if (mMiguCloudInited) {
            getMiguCloudPlayUrl();
        } else {
            mHttpClient.get(getActivity(), KernelManager.serverUrl("http://203.0.113.20/api.php?action=miguutoken"), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        DataModel.MiguCloudToken token = DataParse.parseMiguCloudToken(response);
                        Log.i("sports_log", "token:" + token.userId);
                        // The init result is stored before it is checked. A failed init leaves the
                        // flag false, so the next tap fetches a token again.
                        mMiguCloudInited = MiguCloud.getInstance().init(getActivity(), token.userId, token.token);
                        Log.i("sports_log", "咪咕云初始化结果:" + mMiguCloudInited);
                        // A failed init is turned into a KernelException so the catch below shows
                        // its message and dismisses the dialog.
                        if (!mMiguCloudInited) {
                            throw new KernelException(1005, "咪咕云初始化失败");
                        }
                        getMiguCloudPlayUrl();
                    } catch (KernelException e) {
                        mProgressDag.dismiss();
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        mProgressDag.dismiss();
                        Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    mProgressDag.dismiss();
                    Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                    Log.i("sports_log", "getMiguCloudToken.onFailure.statusCode:" + statusCode + " errorResponse:" + errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mProgressDag.dismiss();
                    Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                    Log.i("sports_log", "getMiguCloudToken.onFailure.statusCode:" + statusCode + " errorResponse:" + responseString);
                }
            });
        }
    }

    /**
     * Asks MiguCloud for the real addresses of mVideoDetails.videoId. It relies on the details
     * having arrived, which onClick checks before either route can reach here.
     */
    private void getMiguCloudPlayUrl() {
        mProgressDag.show();
        Log.i("sports_log", "getMiguCloudPlayUrl.movieId:" + mVideoDetails.videoId);
        MiguCloud.getInstance().getRealAddress(getActivity(), mVideoDetails.videoId,
                new GetRealAddrListener() {
                    @Override
                    public void onSuccess(RealAddrResponse response) {
                        try {
                            mProgressDag.dismiss();
                            String playUrl = "";
                            List<VTypeInfo> list = response.getResult().getList();
                            // Every entry is logged, but only the first non-empty url is kept. For
                            // entries with urls "", "a" and "b", playUrl ends as "a".
                            for (VTypeInfo item : list) {
                                Log.i("sports_log", "type:" + item.getVtype() + ", url:" + item.getVurl());
                                if (KernelManager.isStringEmpty(playUrl)) {
                                    playUrl = item.getVurl();
                                }
                            }
                            Log.i("sports_log", "咪咕云播放地址:" + playUrl);
                            // If no entry has a non-empty url, the dialog is already down and
                            // nothing else happens.
                            if (!KernelManager.isStringEmpty(playUrl)) {
                                onGetPlayUrlSuccess(playUrl);
                            }
                        } catch (Exception e) {
                            // Any exception, such as a missing result or list, shows a retry
                            // toast. The dialog was dismissed at the start of the try block.
                            Toast.makeText(getActivity(), "播放地址获取失败，请重试!", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                        Log.i("sports_log", "getMiguCloudPlayUrl.onStart");
                    }

                    @Override
                    public void onFailure(String message) {
                        // The failure message from MiguCloud is shown to the user as it stands.
                        mProgressDag.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        Log.i("sports_log", "getMiguCloudPlayUrl.onFailure:" + message);
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No answer reaches a page that is gone, so its loading dialog goes too.
        mProgressDag.dismiss();
        // Passing true lets in-flight requests be interrupted, so their handlers do not run
        // against views that are gone.
        mHttpClient.cancelAllRequests(true);
        // Whatever orientation was set while this page was open, the activity is returned to
        // portrait when the page's view is destroyed.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
