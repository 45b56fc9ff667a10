/*
 * Shows one category's recommendation page as a single list: onCreateView reads the classification
 * from the arguments, builds the list, dialog, image options and HTTP client, then posts one
 * request for that category. The response handler empties the adapter, lets DataParse fill both
 * the banner list and the section rows, and puts a banner marker row at index 0. The adapter calls
 * back into onAdapterItemViewType and onItemChanged to pick and fill a banner, four-tile or
 * six-tile row. Taps on tiles, banner pages or section titles either open a details fragment or
 * pass a category id to the title fragment.
 */
package com.ixnetor.sports.activity_fragment.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.banner.CustomBanner;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnetor.sports.activity_fragment.details.FragmentNewsDetails;
import com.ixnetor.sports.activity_fragment.details.FragmentTvDetails;
import com.ixnetor.sports.activity_fragment.details.FragmentVideoDetails;
import com.ixnetor.sports.common.BaseFragment;
import com.ixnetor.sports.common.ObjectAdapterList;
import com.ixnetor.sports.data.DataModel;
import com.ixnetor.sports.kernel.DataPackage;
import com.ixnetor.sports.kernel.DataParse;
import com.ixnetor.sports.kernel.KernelException;
import com.ixnetor.sports.kernel.KernelManager;
import com.ixnetor.sports.listener.IAdapterObjectList;
import com.ixnetor.sports.listener.IFragmentListener;
import com.calritia.cx.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 首页   推荐
 * */
public class FragmentHomeTuiJian extends BaseFragment implements IFragmentListener,View.OnClickListener, IAdapterObjectList,
        DialogInterface.OnDismissListener{

    /**
     * Created per view and used for the one category request; onDestroyView cancels whatever it
     * still has in flight.
     */
    private AsyncHttpClient mHttpClient;
    private View mRootView;
    /**
     * Shown when the request starts and dismissed on every response path and again when the view
     * is destroyed; this fragment is registered as its dismiss listener.
     */
    private ProgressDialog mProgressDag;
    //类目model数据
    private DataModel.Classify mClassify;
    //首页标题fragment
    private FragmentHomeTitle mFragmentHomeTitle;
    /**
     * One set of options for every image on this page: a placeholder while loading, a fallback for
     * empty or failed URIs, caching in memory and on disk, and EXIF orientation applied.
     */
    private DisplayImageOptions mImageOptions;

    /**
     * Filled by DataParse.parseClassifylist with the banner pages and handed to the banner widget
     * in setBannerItem, where each element is cast to DataModel.ProgramList. A new list is made in
     * each onCreateView, matching the one request each view sends.
     */
    private List<Object> mBannerList;

    /**
     * Row view types returned by onAdapterItemViewType; they must stay in step with the layout
     * choice in onItemChanged, so that a row is bound to a view holding the ids its setter looks
     * up. The banner value also goes into the marker row added after parsing.
     */
    private final int ITEM_TYPE_BANNER = 0;
    private final int ITEM_TYPE_FOUR = 1;
    private final int ITEM_TYPE_SIX = 2;

    /**
     * The no-argument constructor is the one the system uses when it recreates the fragment, which
     * is why the classification travels in the arguments set by create.
     */
    public FragmentHomeTuiJian()
    {
        super();
    }

    /**
     * The classification goes into the arguments, so that a fragment the system recreates with the
     * plain constructor still finds it in onCreateView, where the request reads mClassify.catid.
     * mFragmentHomeTitle is assigned directly and used only when a section title is tapped.
     */
    public static FragmentHomeTuiJian create(DataModel.Classify classify,FragmentHomeTitle homeTitle )
    {
        FragmentHomeTuiJian fragment = new FragmentHomeTuiJian();
        Bundle args = new Bundle();
        args.putSerializable("classify", classify);
        fragment.setArguments(args);
        fragment.mFragmentHomeTitle = homeTitle;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments holds the classification only when the fragment came from create; mClassify
        // must be set here before requestHomeTuiJian reads its catid below.
        mClassify = (DataModel.Classify)getArguments().getSerializable("classify");
        // The layout's root is itself the ListView, so the cast below works and onSuccess later
        // finds the same view by its id.
        mRootView = inflater.inflate(R.layout.fragment_only_list, container, false);

        mProgressDag = new ProgressDialog(getActivity());
        mProgressDag.setMessage(getString(R.string.loading));
        // onDismiss is empty, so dismissing the dialog only hides it and never stops the request.
        mProgressDag.setOnDismissListener(this);

        //初始化listView
        ListView listView = (ListView)mRootView;
        // The adapter hands view types and row binding back to this fragment through the
        // IAdapterObjectList callbacks.
        ObjectAdapterList adapter = new ObjectAdapterList(this, listView);
        listView.setAdapter(adapter);

        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mHttpClient = new AsyncHttpClient();

        mBannerList = new ArrayList<Object>();

        // The request is sent on every onCreateView, so coming back to this page after its view
        // was destroyed loads the list again.
        requestHomeTuiJian();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No answer reaches a page that is gone, so its loading dialog goes too.
        mProgressDag.dismiss();
        // Cancels every request this client started; passing true lets ones already running be
        // interrupted.
        mHttpClient.cancelAllRequests(true);
    }

    /**
     * Posts the category id, packed by DataPackage.getClassifylist, to the server URL from
     * KernelManager, and fills the list from the JSON answer.
     */
    private void requestHomeTuiJian()
    {
        mProgressDag.show();
        mHttpClient.post(getActivity(), KernelManager.serverUrl("http://203.0.113.10/api/api.php"), DataPackage.getClassifylist(mClassify.catid),
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // The dialog is dismissed before parsing, so a parse failure below still
                        // leaves it closed.
                        mProgressDag.dismiss();
                        try {
                            ListView listView = (ListView)mRootView.findViewById(R.id.ID_LIST_VIEW);
                            ObjectAdapterList adapter = (ObjectAdapterList)listView.getAdapter();
                            // Clearing first means this response replaces the rows rather than
                            // adding to them.
                            adapter.removeAll();
                            // Fills two outputs at once: banner pages go into mBannerList and the
                            // section rows go straight into the adapter's own list.
                            DataParse.parseClassifylist(response,mBannerList,adapter.getDataList());
                            // The DataModel.ListItem at index 0 is the banner row. Rows are told
                            // apart by class, so its contents are never read here. Inserting it
                            // after parsing keeps it first however many sections arrive; with no
                            // sections, the list holds only the banner.
                            adapter.addItem(0, new DataModel.ListItem(ITEM_TYPE_BANNER,0));
                            adapter.notifyDataSetChanged();
                        } catch (KernelException e) {
                            // A KernelException's message is shown as is; any other failure, such
                            // as a malformed answer, falls to the generic server error below.
                            mProgressDag.dismiss();
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            mProgressDag.dismiss();
                            Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // This overload receives an error whose body parsed as JSON; the one below
                        // receives the body as text when it is not JSON.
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

    /**
     * Rebinds the banner each time its row is drawn: the pages are set again from mBannerList and
     * turning restarts with a 3000 millisecond interval. Each page is an item_banner_content view
     * showing one element's title and image.
     */
    private void setBannerItem(View convertView)
    {
        CustomBanner<Object> rollView = (CustomBanner)convertView.findViewById(R.id.ID_ROLLVIEW);

        rollView.setPages(new CustomBanner.ViewCreator<Object>() {
            @Override
            public View createView(Context context, int position) {
                return LayoutInflater.from(getActivity()).inflate(R.layout.item_banner_content, null, false);
            }
            @Override
            public void updateUI(Context context, View view, int position, Object t) {
                // Every banner element must be a DataModel.ProgramList or this cast throws.
                DataModel.ProgramList item = (DataModel.ProgramList)t;

                TextView txtView = (TextView)view.findViewById(R.id.ID_TXT_NAME);
                txtView.setText(item.title);

                ImageView imageView = (ImageView)view.findViewById(R.id.ID_IMG);
                ImageLoader.getInstance().displayImage(item.image, imageView, mImageOptions);
            }
        },mBannerList).setOnPageClickListener(new CustomBanner.OnPageClickListener<Object>() {
            @Override
            public void onPageClick(int position, Object t) {
                DataModel.ProgramList item = (DataModel.ProgramList)t;

                // detailsType chooses the details screen: 0 news, 1 video, 2 TV; any other value
                // leaves the tap without effect. Each screen is added on top of the container with
                // a back stack entry, so back returns to this list.
                if(item.detailsType == 0){
                    getFragmentManager().beginTransaction()
                            .add(R.id.container, FragmentNewsDetails.create(item.catid,item.id,item.detailsType))
                            .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
                            .commit();
                }else if(item.detailsType == 1) {
                    getFragmentManager().beginTransaction()
                            .add(R.id.container, FragmentVideoDetails.create(item.catid,item.id,item.detailsType))
                            .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
                            .commit();
                }else  if(item.detailsType == 2){
                    getFragmentManager().beginTransaction()
                            .add(R.id.container, FragmentTvDetails.create(item.catid,item.id,item.detailsType))
                            .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
                            .commit();
                }
            }
        }).startTurning(3000);
    }

    /**
     * Needs a section with at least four programs: entries 0 to 3 fill slots 1 to 4, get throws on
     * a shorter list, and entries past 3 are not shown. The title bar and each slot get their data
     * object as tag and this fragment as click listener, which is how onClick learns what was
     * tapped.
     */
    private void setFourItem(View convertView,DataModel.Classifylist classItem)
    {
        // The title bar is tagged with the whole section, so a tap on it reaches the Classifylist
        // branch of onClick.
        View viewTitle = convertView.findViewById(R.id.ID_LAYOUT_TITLE);
        viewTitle.setTag(classItem);
        viewTitle.setOnClickListener(this);
        TextView txtView = (TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
        txtView.setText(classItem.title);

        // Slot n shows listProgram entry n-1; for example ID_LAYOUT_RECOMM_3 takes entry 2.
        DataModel.ProgramList videoItem = classItem.listProgram.get(0);
        View view = convertView.findViewById(R.id.ID_LAYOUT_RECOMM_1);
        view.setTag(videoItem);
        view.setOnClickListener(this);
        txtView = (TextView)convertView.findViewById(R.id.ID_TXT_NAME_1);
        txtView.setText(videoItem.title);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.ID_IMG_1);
        ImageLoader.getInstance().displayImage(videoItem.image, imageView, mImageOptions);

        videoItem = classItem.listProgram.get(1);
        view = convertView.findViewById(R.id.ID_LAYOUT_RECOMM_2);
        view.setTag(videoItem);
        view.setOnClickListener(this);
        txtView = (TextView)convertView.findViewById(R.id.ID_TXT_NAME_2);
        txtView.setText(videoItem.title);
        imageView = (ImageView)convertView.findViewById(R.id.ID_IMG_2);
        ImageLoader.getInstance().displayImage(videoItem.image, imageView, mImageOptions);

        videoItem = classItem.listProgram.get(2);
        view = convertView.findViewById(R.id.ID_LAYOUT_RECOMM_3);
        view.setTag(videoItem);
        view.setOnClickListener(this);
        txtView = (TextView)convertView.findViewById(R.id.ID_TXT_NAME_3);
        txtView.setText(videoItem.title);
        imageView = (ImageView)convertView.findViewById(R.id.ID_IMG_3);
        ImageLoader.getInstance().displayImage(videoItem.image, imageView, mImageOptions);

        videoItem = classItem.listProgram.get(3);
        view = convertView.findViewById(R.id.ID_LAYOUT_RECOMM_4);
        view.setTag(videoItem);
        view.setOnClickListener(this);
        txtView = (TextView)convertView.findViewById(R.id.ID_TXT_NAME_4);
        txtView.setText(videoItem.title);
        imageView = (ImageView)convertView.findViewById(R.id.ID_IMG_4);
        ImageLoader.getInstance().displayImage(videoItem.image, imageView, mImageOptions);
    }

    /**
     * Same binding as setFourItem stretched to six slots, so the section needs at least six
     * programs; entries 0 to 5 go to slots 1 to 6 and any entries after them are not shown.
     */
    private void setSixItem(View convertView,DataModel.Classifylist classItem)
    {
        View viewTitle = convertView.findViewById(R.id.ID_LAYOUT_TITLE);
        viewTitle.setTag(classItem);
        viewTitle.setOnClickListener(this);
        TextView txtView = (TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
        txtView.setText(classItem.title);

        DataModel.ProgramList videoItem = classItem.listProgram.get(0);
        View view = convertView.findViewById(R.id.ID_LAYOUT_RECOMM_1);
        view.setTag(videoItem);
        view.setOnClickListener(this);
        txtView = (TextView)convertView.findViewById(R.id.ID_TXT_NAME_1);
        txtView.setText(videoItem.title);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.ID_IMG_1);
        ImageLoader.getInstance().displayImage(videoItem.image, imageView, mImageOptions);

        videoItem = classItem.listProgram.get(1);
        view = convertView.findViewById(R.id.ID_LAYOUT_RECOMM_2);
        view.setTag(videoItem);
        view.setOnClickListener(this);
        txtView = (TextView)convertView.findViewById(R.id.ID_TXT_NAME_2);
        txtView.setText(videoItem.title);
        imageView = (ImageView)convertView.findViewById(R.id.ID_IMG_2);
        ImageLoader.getInstance().displayImage(videoItem.image, imageView, mImageOptions);

        videoItem = classItem.listProgram.get(2);
        view = convertView.findViewById(R.id.ID_LAYOUT_RECOMM_3);
        view.setTag(videoItem);
        view.setOnClickListener(this);
        txtView = (TextView)convertView.findViewById(R.id.ID_TXT_NAME_3);
        txtView.setText(videoItem.title);
        imageView = (ImageView)convertView.findViewById(R.id.ID_IMG_3);
        ImageLoader.getInstance().displayImage(videoItem.image, imageView, mImageOptions);

        videoItem = classItem.listProgram.get(3);
        view = convertView.findViewById(R.id.ID_LAYOUT_RECOMM_4);
        view.setTag(videoItem);
        view.setOnClickListener(this);
        txtView = (TextView)convertView.findViewById(R.id.ID_TXT_NAME_4);
        txtView.setText(videoItem.title);
        imageView = (ImageView)convertView.findViewById(R.id.ID_IMG_4);
        ImageLoader.getInstance().displayImage(videoItem.image, imageView, mImageOptions);

        // Slots 5 and 6 exist only in the six-tile layout, which is why type "1" sections go to
        // setFourItem instead.
        videoItem = classItem.listProgram.get(4);
        view = convertView.findViewById(R.id.ID_LAYOUT_RECOMM_5);
        view.setTag(videoItem);
        view.setOnClickListener(this);
        txtView = (TextView)convertView.findViewById(R.id.ID_TXT_NAME_5);
        txtView.setText(videoItem.title);
        imageView = (ImageView)convertView.findViewById(R.id.ID_IMG_5);
        ImageLoader.getInstance().displayImage(videoItem.image, imageView, mImageOptions);

        videoItem = classItem.listProgram.get(5);
        view = convertView.findViewById(R.id.ID_LAYOUT_RECOMM_6);
        view.setTag(videoItem);
        view.setOnClickListener(this);
        txtView = (TextView)convertView.findViewById(R.id.ID_TXT_NAME_6);
        txtView.setText(videoItem.title);
        imageView = (ImageView)convertView.findViewById(R.id.ID_IMG_6);
        ImageLoader.getInstance().displayImage(videoItem.image, imageView, mImageOptions);
    }

    /**
     * Called by the adapter for each row it draws. The marker ListItem gets the banner layout; a
     * Classifylist whose type is "1" gets the four-tile layout, and any other type, null included,
     * the six-tile one. A supplied convertView is reused without checking its layout, relying on
     * the types from onAdapterItemViewType matching these branches.
     */
    @Override
    public View onItemChanged(int position, View convertView, ViewGroup parent,ObjectAdapterList adapter) {
        Object objItem = adapter.getItem(position);

        if(objItem instanceof DataModel.ListItem){
            if(null == convertView){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_image_rollview, null, false);
            }
            setBannerItem(convertView);
        }else {
            // Any row that is not the marker is taken to be a Classifylist; a row of another class
            // would throw on this cast.
            DataModel.Classifylist classItem = (DataModel.Classifylist)objItem;

            // With the literal first, a null type picks the six-tile branch instead of throwing.
            if("1".equals(classItem.type)){
                if(null == convertView){
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_video_four, null, false);
                }
                setFourItem(convertView, classItem);
            }else {
                if(null == convertView){
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_video_six, null, false);
                }
                setSixItem(convertView, classItem);
            }
        }
        return convertView;
    }

    /**
     * For example, a section with type "1" returns 1 and one with type "2" returns 2, matching the
     * layouts onItemChanged inflates. An object of any other class falls back to the banner type.
     */
    @Override
    public int onAdapterItemViewType(int position,ObjectAdapterList adapter) {
        Object objItem = adapter.getItem(position);
        if(objItem instanceof DataModel.ListItem){
            return ITEM_TYPE_BANNER;
        }else if(objItem instanceof DataModel.Classifylist){
            DataModel.Classifylist classItem = (DataModel.Classifylist)objItem;
            if("1".equals(classItem.type)){
                return ITEM_TYPE_FOUR;
            }else {
                return ITEM_TYPE_SIX;
            }
        }
        return ITEM_TYPE_BANNER;
    }

    /**
     * Empty; nothing is reloaded when the page is shown again.
     */
    @Override
    public void fragmentWillShow() {
    }

    /**
     * Empty; closing the loading dialog triggers nothing further.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Dispatches on the tag set by setFourItem and setSixItem: a ProgramList tag opens its details
     * screen, and a Classifylist tag from a title bar hands that section's catid to the home title
     * fragment. Views without a tag are ignored.
     */
    @Override
    public void onClick(View v) {
        Object objTag = v.getTag();
        if(null == objTag)
            return;

        if(objTag instanceof DataModel.ProgramList){
            // The id check limits program taps to the six tile slots; a ProgramList tag on any
            // other view does nothing.
            if((R.id.ID_LAYOUT_RECOMM_1 == v.getId()) || (R.id.ID_LAYOUT_RECOMM_2 == v.getId()) || (R.id.ID_LAYOUT_RECOMM_3 == v.getId())
                    || (R.id.ID_LAYOUT_RECOMM_4 == v.getId()) || (R.id.ID_LAYOUT_RECOMM_5 == v.getId()) || (R.id.ID_LAYOUT_RECOMM_6 == v.getId())){
                DataModel.ProgramList cl = (DataModel.ProgramList)v.getTag();
                // Same mapping as the banner pages: 0 news, 1 video, 2 TV, other values ignored.
                if(cl.detailsType == 0){
                    getFragmentManager().beginTransaction()
                            .add(R.id.container, FragmentNewsDetails.create(cl.catid,cl.id,cl.detailsType))
                            .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
                            .commit();
                }else if(cl.detailsType == 1){
                    getFragmentManager().beginTransaction()
                            .add(R.id.container,FragmentVideoDetails.create(cl.catid,cl.id,cl.detailsType))
                            .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
                            .commit();
                }else if(cl.detailsType == 2){
                    getFragmentManager().beginTransaction()
                            .add(R.id.container, FragmentTvDetails.create(cl.catid,cl.id,cl.detailsType))
                            .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
                            .commit();
                }
            }
        }else if(objTag instanceof DataModel.Classifylist){
            DataModel.Classifylist classify = (DataModel.Classifylist)objTag;
            // Calls the title fragment given to create; it is not part of the arguments, so only
            // an instance made by create holds it.
            mFragmentHomeTitle.gotoOtherClassify(classify.catid);
        }
    }
}
