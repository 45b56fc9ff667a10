/*
 * Shows one TV program's details page: it loads the program from the server and fills the title,
 * summary, images, like state and up to six related-program tiles, then loads the first page of
 * episodes into a grid with page tabs above it. Loading is chained: the details request sets
 * mAllNum, which the episode request needs to build its tabs, and each tile tap or tab tap issues
 * one of these requests again. Play taps pass a login check and then either ask ActivityMain for
 * an address or fetch a MiguCloud token and address, ending in onGetPlayUrlSuccess, which starts
 * the player and records the play. All requests share one progress dialog and one HTTP client.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixnetor.sports.common.ObjectAdapterList;
import com.ixnetor.sports.data.DataModel;
import com.ixnetor.sports.kernel.DataPackage;
import com.ixnetor.sports.kernel.DataParse;
import com.ixnetor.sports.kernel.KernelException;
import com.ixnetor.sports.kernel.KernelManager;
import com.ixnetor.sports.listener.IAdapterObjectList;
import com.ixnetor.sports.listener.IPlayListener;
import com.ixnetor.sports.widget.ToastUtil;
import com.calritia.cx.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as the grid adapter's item builder, the grid's click listener, the play-address listener,
 * the dialog's dismiss listener and the click handler for the player, heart and related tiles.
 */
public class FragmentTvDetails extends BaseFragment implements IAdapterObjectList, AdapterView.OnItemClickListener, IPlayListener, DialogInterface.OnDismissListener, android.view.View.OnClickListener {

	/**
	 * Shared by every request here: each request shows it first and its callbacks dismiss it, so
	 * overlapping requests share one dialog.
	 */
	private ProgressDialog mProgressDag;
	/**
	 * All of its requests are cancelled together in onDestroyView.
	 */
	private AsyncHttpClient mHttpClient;
	private DisplayImageOptions mImageOptions;
	private View mRootView;
	private int mDetailsType;
	private String mCatId;
	private String mId;
	private String mShowImage;
	private LinearLayout mTitleLinear;
	private DataModel.Videodetails mVideoDetails;
	/**
	 * Total episode count taken from the details response; getAllPage and the page tabs are built
	 * from it.
	 */
	private int mAllNum;
	/**
	 * Episodes per page tab.
	 */
	private int mPageNum = 20;
	/**
	 * Set once MiguCloud init succeeds, so later plays skip the token request.
	 */
	private boolean mMiguCloudInited;
	/**
	 * Related programs parsed along with the details; it is cleared before each parse, so a tile
	 * tap replaces the old items instead of appending to them.
	 */
	private List<Object> mVideoDetailsList;
	
	/**
	 * Sets the fields on the new instance directly, without an arguments Bundle.
	 */
	public static FragmentTvDetails create(String catId,String id,int detailsType) {
		FragmentTvDetails instance = new FragmentTvDetails();
		instance.mCatId = catId;
		instance.mId = id;
		instance.mDetailsType = detailsType;
		return instance;
	}

	/**
	 * Dialog dismissal needs no follow-up here.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_tv_details, container, false);

		mProgressDag = new ProgressDialog(getActivity());
		mProgressDag.setMessage(getString(R.string.loading));
		mProgressDag.setOnDismissListener(this);
		GridView gridView = (GridView) mRootView.findViewById(R.id.ID_GRID_VIEW);
		// The adapter calls back into this fragment's onItemChanged and onAdapterItemViewType to
		// build each episode cell.
		ObjectAdapterList adapter = new ObjectAdapterList(this, gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		mHttpClient = new AsyncHttpClient();
		mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) mRootView.findViewById(R.id.ID_VIDEO_VIEW);

		ImageLoader.getInstance().displayImage(mShowImage, jcVideoPlayerStandard.thumbImageView, mImageOptions);
		// Set up with an empty URL so the thumbnail shows before any address is known; the start
		// and thumb taps below go to this fragment's onClick instead of the player.
		jcVideoPlayerStandard.setUp("", JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, "");

		jcVideoPlayerStandard.findViewById(R.id.start).setOnClickListener(this);
		jcVideoPlayerStandard.findViewById(R.id.thumb).setOnClickListener(this);

		mTitleLinear = (LinearLayout) mRootView.findViewById(R.id.ll_title);

		// Must exist before the request below, whose success callback clears and refills it.
		mVideoDetailsList=new ArrayList<Object>();
		
		requestGetVideoDetails(mCatId, mId, mDetailsType);

		return mRootView;
	}

	/**
	 * Loads details for catId, id and type and fills the page; a related tile tap also calls it,
	 * passing that tile's id. On success it chains requestTvList for page 1, so the episode tabs
	 * are built only after mAllNum is known. Any exception while parsing or filling the views,
	 * such as a failed cast, ends in the server-error toast.
	 */
	private void requestGetVideoDetails(String catId, String id, int type) {
		mProgressDag.show();
		mHttpClient.post(getActivity(), KernelManager.serverUrl("http://203.0.113.10/api/api.php"), DataPackage.getVideodetails(catId, id, type),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						mProgressDag.dismiss();
						try {
							mVideoDetailsList.clear();
							mVideoDetails = DataParse.parseVideoDetails(response, mVideoDetailsList);
							TextView txtTitle = (TextView) mRootView.findViewById(R.id.ID_TXT_TITLE);
							txtTitle.setText(mVideoDetails.videoName);
							
							JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) mRootView.findViewById(R.id.ID_VIDEO_VIEW);
							ImageLoader.getInstance().displayImage(mVideoDetails.videoImage, jcVideoPlayerStandard.thumbImageView, mImageOptions);
							// A tap on play asks for the address of these details, not the player for its last one.
							jcVideoPlayerStandard.thumbImageView.setOnClickListener(FragmentTvDetails.this);
							jcVideoPlayerStandard.startButton.setOnClickListener(FragmentTvDetails.this);
							
							TextView tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
							tvTitle.setText(mVideoDetails.videoName);
							TextView tvVideoRole = (TextView) mRootView.findViewById(R.id.tv_videoRole);
							tvVideoRole.setText(mVideoDetails.videoRole);
							TextView tvSummary = (TextView) mRootView.findViewById(R.id.tv_summary);
							tvSummary.setText(mVideoDetails.summary);
							
							ImageView titleImage = (ImageView) mRootView.findViewById(R.id.ID_IMG_TITLE);
							ImageLoader.getInstance().displayImage(mVideoDetails.titleImage, titleImage, mImageOptions);
							
							ImageView imgDetails = (ImageView) mRootView.findViewById(R.id.img_details);
							ImageLoader.getInstance().displayImage(mVideoDetails.videoImage, imgDetails, mImageOptions);
							
							// Must be set before requestTvList below, which hands it to
							// layoutTitle.
							mAllNum = mVideoDetails.count;
							// The server may send fewer than six related items: the slots past them stay as they are.
							DataModel.ProgramList prItem;
							ImageView imageView;
							TextView title;
							if (mVideoDetailsList.size() > 0) {
								// Items are cast to ProgramList, and each tile keeps its item as
								// its tag for onClick to read.
								prItem = (DataModel.ProgramList) mVideoDetailsList.get(0);
								mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_1).setTag(prItem);
								mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_1).setOnClickListener(FragmentTvDetails.this);

								imageView = (ImageView) mRootView.findViewById(R.id.ID_IMG_1);
								ImageLoader.getInstance().displayImage(prItem.image, imageView, mImageOptions);
								title = (TextView) mRootView.findViewById(R.id.ID_TXT_NAME_1);
								title.setText(prItem.title);
							}
							if (mVideoDetailsList.size() > 1) {
								prItem = (DataModel.ProgramList) mVideoDetailsList.get(1);
								mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_2).setTag(prItem);
								mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_2).setOnClickListener(FragmentTvDetails.this);

								imageView = (ImageView) mRootView.findViewById(R.id.ID_IMG_2);
								ImageLoader.getInstance().displayImage(prItem.image, imageView, mImageOptions);
								title = (TextView) mRootView.findViewById(R.id.ID_TXT_NAME_2);
								title.setText(prItem.title);
							}
							if (mVideoDetailsList.size() > 2) {
								prItem = (DataModel.ProgramList) mVideoDetailsList.get(2);
								mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_3).setTag(prItem);
								mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_3).setOnClickListener(FragmentTvDetails.this);

								imageView = (ImageView) mRootView.findViewById(R.id.ID_IMG_3);
								ImageLoader.getInstance().displayImage(prItem.image, imageView, mImageOptions);
								title = (TextView) mRootView.findViewById(R.id.ID_TXT_NAME_3);
								title.setText(prItem.title);
							}
							if (mVideoDetailsList.size() > 3) {
								prItem = (DataModel.ProgramList) mVideoDetailsList.get(3);
								mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_4).setTag(prItem);
								mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_4).setOnClickListener(FragmentTvDetails.this);
								imageView = (ImageView) mRootView.findViewById(R.id.ID_IMG_4);
								ImageLoader.getInstance().displayImage(prItem.image, imageView, mImageOptions);
								title = (TextView) mRootView.findViewById(R.id.ID_TXT_NAME_4);
								title.setText(prItem.title);
							}
							if (mVideoDetailsList.size() > 4) {
								prItem = (DataModel.ProgramList) mVideoDetailsList.get(4);
								mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_5).setTag(prItem);
								mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_5).setOnClickListener(FragmentTvDetails.this);
								imageView = (ImageView) mRootView.findViewById(R.id.ID_IMG_5);
								ImageLoader.getInstance().displayImage(prItem.image, imageView, mImageOptions);
								title = (TextView) mRootView.findViewById(R.id.ID_TXT_NAME_5);
								title.setText(prItem.title);
							}
							if (mVideoDetailsList.size() > 5) {
								prItem = (DataModel.ProgramList) mVideoDetailsList.get(5);
								mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_6).setTag(prItem);
								mRootView.findViewById(R.id.ID_LAYOUT_RECOMM_6).setOnClickListener(FragmentTvDetails.this);
								imageView = (ImageView) mRootView.findViewById(R.id.ID_IMG_6);
								ImageLoader.getInstance().displayImage(prItem.image, imageView, mImageOptions);
								title = (TextView) mRootView.findViewById(R.id.ID_TXT_NAME_6);
								title.setText(prItem.title);
							}
							
							ImageView imgOn = (ImageView) mRootView.findViewById(R.id.img_xin_on);
							ImageView imgOff = (ImageView) mRootView.findViewById(R.id.img_xin_off);
							// Only islike equal to 1 counts as liked; any other value shows the
							// empty heart.
							if (mVideoDetails.islike==1) {
								imgOn.setVisibility(View.VISIBLE);
								imgOff.setVisibility(View.GONE);
							}else {
								imgOn.setVisibility(View.GONE);
								imgOff.setVisibility(View.VISIBLE);
								
							}
							// Only the empty heart gets a listener; tapping it sends the collect
							// request.
							imgOff.setOnClickListener(FragmentTvDetails.this);
							
							// Chained here so the page tabs use the count that was just read.
							requestTvList(1, mId);
							 
						} catch (Exception e) {
							mProgressDag.dismiss();
							Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						mProgressDag.dismiss();
						Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
						Log.i("sports_log",
								"guessGoodsPrice.onFailure.statusCode:" + statusCode + " errorResponse:" + errorResponse);
					}

					// Handles failures whose body is not JSON.
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						mProgressDag.dismiss();
						Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
						Log.i("sports_log", "guessGoodsPrice.onFailure.statusCode:" + statusCode + " errorResponse:"
								+ responseString);
					}
				});
	}

	/**
	 * Loads one 1-based page of episodes for id. The grid's list is emptied and refilled in place,
	 * so the same adapter stays attached and notifyDataSetChanged is enough. The page tabs are
	 * rebuilt from mAllNum on every page load. A KernelException shows the server's message; any
	 * other exception shows the generic server error.
	 */
	private void requestTvList(int page, String id) {
		mProgressDag.show();
		mHttpClient.post(getActivity(), KernelManager.serverUrl("http://203.0.113.10/api/api.php"), DataPackage.getEpisode(page, id),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						mProgressDag.dismiss();
						try {
							GridView gridView = (GridView) mRootView.findViewById(R.id.ID_GRID_VIEW);
							ObjectAdapterList adapter = (ObjectAdapterList) gridView.getAdapter();
							adapter.removeAll();
							DataParse.parseEpisode(response, adapter.getDataList());
							 adapter.notifyDataSetChanged();
							layoutTitle(mAllNum);
						} catch (KernelException e) {
							mProgressDag.dismiss();
							Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							mProgressDag.dismiss();
							Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						mProgressDag.dismiss();
						Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
						Log.i("sports_log",
								"guessGoodsPrice.onFailure.statusCode:" + statusCode + " errorResponse:" + errorResponse);
					}

					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						mProgressDag.dismiss();
						Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
						Log.i("sports_log", "guessGoodsPrice.onFailure.statusCode:" + statusCode + " errorResponse:"
								+ responseString);
					}
				});
	}
	
	@Override
	public View onItemChanged(int pos, View view, ViewGroup parent, ObjectAdapterList adapter) {
		// Reuses a recycled cell when the grid offers one and inflates item_tv_set otherwise;
		// either way setVideoItem fills it.
		Object objItem = adapter.getItem(pos);

		View layoutView;
		if (view == null) {
			layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tv_set, null, false);
		} else {
			layoutView = view;
		}

		setVideoItem(layoutView, objItem);

		return layoutView;

	}

	private void setVideoItem(View view, Object objItem) {
		// Every grid item is expected to be an Episode, as parseEpisode fills the list; its nub
		// field becomes the cell's label.
		DataModel.Episode ep = (DataModel.Episode) objItem;
		 TextView tvTitle = (TextView) view.findViewById(R.id.tv_set);
		 tvTitle.setText(ep.nub);
	}

	@Override
	public int onAdapterItemViewType(int pos, ObjectAdapterList adapter) {
		// All cells share one view type, so any recycled view fits any position.
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Toast.makeText(getActivity(), "联调功能开发中", Toast.LENGTH_SHORT).show();
		
		// The clicked position is not read; play goes by mVideoDetails.videoId. A videoId that
		// parses to a positive int, such as "1234", goes to ActivityMain.playContent with this
		// fragment as listener. Anything else, such as "abc" (which gives the default -1) or "0",
		// goes through MiguCloud.
		if (KernelManager.string2Int(mVideoDetails.videoId, -1) > 0) {
			mProgressDag.show();
			// 开始播放
			ActivityMain activity = (ActivityMain) getActivity();
			activity.playContent(this, mVideoDetails.videoId);
		} else {
			// 获取咪咕云的播放地址
			getMiguCloudToken();
		}
	}

	/**
	 * Rebuilds the row of page tabs, one per getAllPage. For allNum 45 and 20 per page it makes
	 * three tabs, 1-20, 21-40 and 41-45; the last tab ends at allNum rather than at a full page.
	 * Each tab requests its own 1-based page. With allNum 0 or less nothing is removed or added,
	 * so earlier tabs stay.
	 */
	private void layoutTitle(int allNum) {
		if (allNum > 0) {
			mTitleLinear.removeAllViews();
			for (int i = 0; i < getAllPage(); i++) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_title_tv, null, false);

				int start = i * mPageNum + 1;
				TextView startView = (TextView) view.findViewById(R.id.start);
				startView.setText(String.valueOf(start));
				int end;
				if (i != getAllPage() - 1) {
					end = i * mPageNum + mPageNum;
				} else {
					end = allNum;
				}
				TextView endView = (TextView) view.findViewById(R.id.end);
				endView.setText(String.valueOf(end));
				mTitleLinear.addView(view);
				// Copied into a final local so each listener keeps its own page number.
				final int page = i + 1;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestTvList(page, mId);
					}
				});
			}

		}
	}

	/**
	 * Ceiling of mAllNum divided by mPageNum: 40 gives 2, 41 gives 3 and 0 gives 0.
	 */
	private int getAllPage() {

		int pageNum = mAllNum / mPageNum;
		if (mAllNum % mPageNum != 0) {
			pageNum += 1;
		}
		return pageNum;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("sports_log", "onPause");
		JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) mRootView.findViewById(R.id.ID_VIDEO_VIEW);
		// The player is destroyed on every pause; onGetPlayUrlSuccess calls setUp again before the
		// next start.
		jcVideoPlayerStandard.destroy();
	};

	/**
	 * Marks the current program as collected. The heart icons are not swapped on success; they
	 * show islike again only when the details load again. A KernelException from checkException
	 * shows the server's message.
	 */
	private void requestGetUsercollect(String catId, String id) {
		mProgressDag.show();
		mHttpClient.post(getActivity(), KernelManager.serverUrl("http://203.0.113.10/api/api.php"), DataPackage.getCollect(catId,id),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						mProgressDag.dismiss();
						try {
							DataParse.checkException(response);
							
							ToastUtil.showInfo(getActivity(), "收藏成功", false);
						} catch (KernelException e) {
							Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
						} 
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						mProgressDag.dismiss();
						Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
					}

					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						mProgressDag.dismiss();
						Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	@Override
	public void onGetPlayUrlSuccess(String url) {
		// 开始播放
		JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) mRootView.findViewById(R.id.ID_VIDEO_VIEW);

		Log.i("sports_log", "onGetPlayUrlSuccess.url:" + url);
		// Hands the start and thumb taps back to the player itself, so once an address is loaded
		// those taps control playback instead of fetching another address.
		jcVideoPlayerStandard.thumbImageView.setOnClickListener(jcVideoPlayerStandard);
		jcVideoPlayerStandard.startButton.setOnClickListener(jcVideoPlayerStandard);
		jcVideoPlayerStandard.setUp(url, JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, "");
		jcVideoPlayerStandard.startVideo();
		// Recorded after playback starts, under the current mCatId and mId.
		requestGetPlayrecord(mCatId, mId);
	}

	/**
	 * Nothing is done when no address can be had.
	 */
	@Override
	public void onGetPlayUrlFail() {

	}

	/**
	 * Tells the server the program was played; only errors are shown, and success is silent.
	 */
	private void requestGetPlayrecord(String catId, String id) {
		mProgressDag.show();
		
		mHttpClient.post(getActivity(), KernelManager.serverUrl("http://203.0.113.10/api/api.php"), DataPackage.getPlayrecord(catId,id),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						mProgressDag.dismiss();
						try {
							DataParse.checkException(response);
						} catch (KernelException e) {
							Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
						} 
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						mProgressDag.dismiss();
						Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
					}

					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						mProgressDag.dismiss();
						Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		
		// Every tap handled here, including the tiles and the heart, first needs both ycUserId and
		// ycKey. If either is empty, FragmentMy is added over the container on the back stack and
		// nothing else happens.
		DataModel.UserInfo myInfo = DataModel.UserInfo.getUserInfo();
		if (KernelManager.isStringEmpty(myInfo.ycUserId) || KernelManager.isStringEmpty(myInfo.ycKey)) {
			getFragmentManager().beginTransaction().add(R.id.container, FragmentMy.create())
			.addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
			.commit();
			return;
		}
		
			// Play waits for the details, which name the video.
			if ((R.id.start == v.getId()||R.id.thumb==  v.getId()) && mVideoDetails != null) {
			// Same split as onItemClick: a positive numeric videoId plays through ActivityMain,
			// and anything else through MiguCloud.
			if (KernelManager.string2Int(mVideoDetails.videoId, -1) > 0) {
				mProgressDag.show();
				// 开始播放
				ActivityMain activity = (ActivityMain) getActivity();
				Toast.makeText(getActivity(), mVideoDetails.videoId, Toast.LENGTH_SHORT).show();
				activity.playContent(this, mVideoDetails.videoId);
			} else {
				// 获取咪咕云的播放地址
				getMiguCloudToken();
			}
		} else if (R.id.img_xin_off == v.getId()) {
			requestGetUsercollect(mCatId, mId);
		}else 	if (R.id.ID_LAYOUT_RECOMM_1 == v.getId()||R.id.ID_LAYOUT_RECOMM_2 == v.getId()
				||R.id.ID_LAYOUT_RECOMM_3 == v.getId()||R.id.ID_LAYOUT_RECOMM_4 == v.getId()
				||R.id.ID_LAYOUT_RECOMM_5 == v.getId()||R.id.ID_LAYOUT_RECOMM_6 == v.getId()) {
			// The tag was set when the details filled this tile. mId is replaced, so the episode
			// list, collect and play record that follow all use the new program, while mCatId and
			// mDetailsType stay as they were.
			DataModel.ProgramList prItem = (DataModel.ProgramList) v.getTag();
			mId = prItem.id;
			requestGetVideoDetails(mCatId, mId, mDetailsType);
		}	
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// No answer reaches a page that is gone, so its loading dialog goes too.
		mProgressDag.dismiss();
		// Passing true asks the client to interrupt requests that are already running, not just
		// those still queued.
		mHttpClient.cancelAllRequests(true);
		// The hosting activity is set back to portrait whenever this page's view goes.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Initialises MiguCloud at most once per fragment instance and then fetches the play address.
	 * The first call GETs a token, passes its userId and token to MiguCloud.init and stores the
	 * result in mMiguCloudInited; later calls go straight to getMiguCloudPlayUrl.
	 */
	private void getMiguCloudToken() {
		mProgressDag.show();
		
		if (mMiguCloudInited) {
			getMiguCloudPlayUrl();
		} else {
			mHttpClient.get(getActivity(), KernelManager.serverUrl("http://203.0.113.20/api.php?action=miguutoken"),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							try {
								DataModel.MiguCloudToken token = DataParse.parseMiguCloudToken(response);
								Log.i("sports_log", "token userId:" + token.userId);
								mMiguCloudInited = MiguCloud.getInstance().init(getActivity(), token.userId,
										token.token);
								Log.i("sports_log", "咪咕云初始化结果:" + mMiguCloudInited);
								if (mMiguCloudInited) {
									getMiguCloudPlayUrl();
								} else {
									// Thrown into the catch just below, so an init failure shows
									// its message the same way a server KernelException does.
									throw new KernelException(1005, "咪咕云初始化失败");
								}
							} catch (KernelException e) {
								mProgressDag.dismiss();
								Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								mProgressDag.dismiss();
								Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							mProgressDag.dismiss();
							Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
							Log.i("sports_log",
									"getMiguCloudToken.onFailure.statusCode:" + statusCode + " errorResponse:" + errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							mProgressDag.dismiss();
							Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
							Log.i("sports_log",
									"getMiguCloudToken.onFailure.statusCode:" + statusCode + " errorResponse:" + responseString);
						}
					});
		}
	}

	/**
	 * Needs mVideoDetails already loaded, since its videoId names the movie.
	 */
	private void getMiguCloudPlayUrl() {
		mProgressDag.show();
		
		Log.i("sports_log","getMiguCloudPlayUrl.movieId:"+mVideoDetails.videoId);
		MiguCloud.getInstance().getRealAddress(getActivity(), mVideoDetails.videoId, new GetRealAddrListener() {
			@Override
			public void onSuccess(RealAddrResponse resp) {
				try {
					mProgressDag.dismiss();
					String playUrl = "";
					List<VTypeInfo> list = resp.getResult().getList();
					// The first non-empty vurl in list order wins, while every entry is still
					// logged. For example, entries with urls "", "u1" and "u2" give u1.
					for (VTypeInfo item : list) {
						Log.i("sports_log", "type:" + item.getVtype() + ", url:" + item.getVurl());
						if (KernelManager.isStringEmpty(playUrl)) {
							playUrl = item.getVurl();
						}
					}
					Log.i("sports_log", "咪咕云播放地址:" + playUrl);
					// With no usable address nothing plays and no message is shown; the dialog was
					// already dismissed above.
					if (!KernelManager.isStringEmpty(playUrl)) {
						onGetPlayUrlSuccess(playUrl);
					}
				} catch (Exception e) {
					// Any exception here, such as a null result or list, shows the retry toast.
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
				mProgressDag.dismiss();
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				Log.i("sports_log", "getMiguCloudPlayUrl.onFailure:" + message);
			}
		});
	}


}
