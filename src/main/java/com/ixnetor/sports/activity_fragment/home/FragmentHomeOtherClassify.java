/*
 * Shows a grid of programs for one classification, which `create` passes in through the fragment
 * arguments. When the view is built, the fragment POSTs the classification's catid to the server
 * and shows a progress dialog while it waits. On success, it fills the grid's `ObjectAdapterList`
 * with the parsed list. The fragment acts as the adapter's item callback, so `onItemChanged`
 * builds each cell from a `DataModel.ProgramList`. A tap opens a news, video or TV detail screen,
 * chosen by the item's `detailsType`, over `R.id.container`, and pushes it on the back stack.
 */
package com.ixnetor.sports.activity_fragment.home;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The fragment serves as its own adapter callback (`IAdapterObjectList`), grid click listener and
 * dialog dismiss listener, so all of the page's view logic stays in this one class.
 */
public class FragmentHomeOtherClassify extends BaseFragment implements IFragmentListener,View.OnClickListener,IAdapterObjectList, AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {
    private View  mRootView;
    private ProgressDialog mProgressDag;
    /**
     * Each view gets its own client, so `cancelAllRequests` in `onDestroyView` stops only this
     * page's requests.
     */
    private AsyncHttpClient mHttpClient;
    /**
     * Set in `onCreateView`; its `catid` feeds both the list request and the detail screens, and
     * its `classifyType` sets the column count.
     */
    private DataModel.Classify mClassify;

    // 显示图片用的属性参数
    private DisplayImageOptions mImageOptions;

    /**
     * The classification goes into the arguments, so that a fragment the system recreates with the
     * plain constructor still finds it in onCreateView.
     */
    public static FragmentHomeOtherClassify create(DataModel.Classify classify){
        FragmentHomeOtherClassify fragment = new FragmentHomeOtherClassify();
        Bundle args = new Bundle();
        args.putSerializable("classify", classify);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the "classify" entry that `create` stores, so the key strings in both places
        // must match.
        mClassify = (DataModel.Classify)getArguments().getSerializable("classify");
        mRootView = inflater.inflate(R.layout.fragment_gridview_two,container,false);

        mProgressDag = new ProgressDialog(getActivity());
        mProgressDag.setMessage(getString(R.string.loading));
        mProgressDag.setOnDismissListener(this);

        GridView gridView = (GridView)mRootView.findViewById(R.id.ID_GRID_VIEW);
        // The adapter is handed this fragment as its `IAdapterObjectList`, whose `onItemChanged`
        // supplies each cell view.
        ObjectAdapterList adapter = new ObjectAdapterList(this,gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // A `classifyType` of "1" gives two columns and any other value gives three; `equals` is
        // called on the field, so it must not be null.
        if(mClassify.classifyType.equals("1")) {
            gridView.setNumColumns(2);
        } else
        {
            gridView.setNumColumns(3);
        }



        mHttpClient = new AsyncHttpClient();

        // One options object is shared by every cell: a loading placeholder while images download,
        // `no_image` for an empty URI or a failed load, memory and disk caching, and JPEG EXIF
        // rotation applied.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.no_image)   // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.no_image)        // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                            // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                              // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                       // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();                                       // 创建配置过得DisplayImageOption对象


        // Runs each time the view is created, so a recreated view fetches the list again.
        requestHomeVideoList(mClassify.catid);

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No answer reaches a page that is gone, so its loading dialog goes too.
        mProgressDag.dismiss();
        // Passing true lets requests that are already running be interrupted, not only queued
        // ones.
        mHttpClient.cancelAllRequests(true);
    }

    private void requestHomeVideoList(String catId) {
        // 发送网络请求
        mProgressDag.show();

        // The request body comes from `DataPackage.getClassifylist(catId)`, and the URL passes
        // through `KernelManager.serverUrl` before it is used.
        mHttpClient.post(getActivity(),KernelManager.serverUrl("http://203.0.113.10/api/api.php"),DataPackage.getClassifylist(catId),new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Dismissed first, so the dialog closes even when parsing below throws.
                mProgressDag.dismiss();

                try
                {
                    GridView gridView = (GridView)mRootView.findViewById(R.id.ID_GRID_VIEW);
                    ObjectAdapterList adapter = (ObjectAdapterList)gridView.getAdapter();
                    // Clearing before parsing replaces the old list instead of appending to it;
                    // `parseClassifylist` writes straight into the adapter's own data list.
                    adapter.removeAll();

                    DataParse.parseClassifylist(response, adapter.getDataList());

                    // Only after parsing does the grid redraw with the new items.
                    adapter.notifyDataSetChanged();
                }
                catch(KernelException ke){
                    mProgressDag.dismiss();
                    // A `KernelException` carries a message meant for display; any other exception
                    // falls to the generic `error_server` text.
                    Toast.makeText(getActivity(), ke.getMessage(), Toast.LENGTH_SHORT).show();
                    ke.printStackTrace();
                }catch(Exception e)
                {
                    mProgressDag.dismiss();
                    Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Called when the error body parsed as JSON; the overload below covers a raw
                // string body, and both show the same network error.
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

    @Override
    public View onItemChanged(int position, View convertView, ViewGroup parent,ObjectAdapterList adapter) {
        Object objItem = adapter.getItem(position);
        if(convertView == null){
            // A recycled `convertView` is reused as is; only a null one is inflated, which works
            // because every cell shares one layout.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner_content,null,false);
        }
        // The cast holds because the adapter's list is filled only by `parseClassifylist`.
        setProgramItem(convertView, (DataModel.ProgramList)objItem);
        return convertView;
    }

    @Override
    public int onAdapterItemViewType(int position,ObjectAdapterList adapter) {
        // A single view type lets every recycled view be reused for any position.
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
        ObjectAdapterList adapter = (ObjectAdapterList)view.getAdapter();

        DataModel.ProgramList cl = (DataModel.ProgramList)adapter.getItem(position);
        // `detailsType` 0 opens news, 1 video and 2 TV; any other value ignores the tap. Each
        // screen is added over the container rather than replacing it, and the back stack returns
        // to this grid.
        if(cl.detailsType == 0) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, FragmentNewsDetails.create(mClassify.catid, cl.id, cl.detailsType))
                    .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD").commit();
        }else if(cl.detailsType == 1)
        {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, FragmentVideoDetails.create(mClassify.catid,cl.id,cl.detailsType))
                    .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD").commit();
        } else if(cl.detailsType == 2)
        {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, FragmentTvDetails.create(mClassify.catid,cl.id,cl.detailsType))
                    .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD").commit();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sets the title, then has the shared `ImageLoader` load `programItem.image` into the cell
     * using `mImageOptions`.
     */
    private void setProgramItem(View convertView,DataModel.ProgramList programItem){
        TextView txtView = (TextView)convertView.findViewById(R.id.ID_TXT_NAME);
        txtView.setText(programItem.title);

        ImageView imageView = (ImageView)convertView.findViewById(R.id.ID_IMG);
        ImageLoader.getInstance().displayImage(programItem.image, imageView, mImageOptions);
    }

    @Override
    public void onDismiss(DialogInterface arg0) {

    }

    @Override
    public void fragmentWillShow() {

    }

}
