/*
 * Shows the user's saved items. onCreateView prepares the list, adapter, dialog, HTTP client and
 * image options, then calls requestGetCollection. requestGetCollection posts
 * DataPackage.getCollection() and lets DataParse.parseCollection refill the adapter's data list
 * from the JSON reply. Rows are drawn through onItemChanged as DataModel.Myplay entries with a
 * thumbnail and title. A tap opens FragmentNewsDetails with the item's own details type. Every
 * field used by the request and by row binding is set in onCreateView, so nothing here may run
 * before it.
 */
package com.ixnetor.sports.activity_fragment.my;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnetor.sports.activity_fragment.details.FragmentNewsDetails;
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
 * Serves as both the adapter's row source and the list's click handler.
 */
public class FragmentCollect extends BaseFragment
        implements IFragmentListener, IAdapterObjectList,
        AdapterView.OnItemClickListener,
        DialogInterface.OnDismissListener,
        View.OnClickListener {

    /**
     * Plain factory; no arguments are passed in.
     */
    public static FragmentCollect create() {
        return new FragmentCollect();
    }

    private View mRootView;
    /**
     * Lives with the view; opened before the post and closed by each callback and by
     * onDestroyView.
     */
    private ProgressDialog mProgressDag;
    private AsyncHttpClient mHttpClient;
    private DisplayImageOptions mImageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the shared list layout; the fragment manager attaches the view, hence false.
        mRootView = inflater.inflate(R.layout.fragment_list, container,false);
        ((TextView)mRootView.findViewById(R.id.ID_TXT_TITLE)).setText("我的收藏");

        mProgressDag = new ProgressDialog(getActivity());
        mProgressDag.setMessage(getString(R.string.loading));
        // Back can hide the dialog, yet the request keeps running until onDestroyView cancels it.
        mProgressDag.setCancelable(true);

        ListView listView = (ListView)mRootView.findViewById(R.id.ID_LIST_VIEW);
        // The adapter calls back into this fragment for row views and view types.
        ObjectAdapterList adapter = new ObjectAdapterList(this, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        mHttpClient = new AsyncHttpClient();
        // Placeholder while loading and no_image for a missing URI or failed download. Images are
        // cached in memory and on disk and rotated per EXIF.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // Fetches on every view creation, so the list is reloaded whenever the view is rebuilt.
        requestGetCollection();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No answer reaches a page that is gone, so its loading dialog goes too.
        mProgressDag.dismiss();
        // true interrupts a running request as well as dropping queued ones.
        mHttpClient.cancelAllRequests(true);
    }
    private void requestGetCollection(){
        mProgressDag.show();
        // Callbacks come back on the main thread that issued the post, so the handler updates
        // views directly.
        mHttpClient.post(getActivity(),
                KernelManager.serverUrl("http://203.0.113.10/api/api.php"),
                DataPackage.getCollection(),
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Closed up front so the dialog never stays open, even if parsing throws.
                        mProgressDag.dismiss();
                        try {
                            ListView listView = (ListView)mRootView.findViewById(R.id.ID_LIST_VIEW);
                            ObjectAdapterList adapter = (ObjectAdapterList)listView.getAdapter();
                            // Clearing first makes the reply replace the previous rows rather than
                            // add to them.
                            adapter.removeAll();
                            // Parses straight into the adapter's list; a KernelException from it
                            // holds text shown to the user.
                            DataParse.parseCollection(response, adapter.getDataList());
                            adapter.notifyDataSetChanged();
                        } catch (KernelException e) {
                            mProgressDag.dismiss();
                            Toast.makeText(getActivity(),
                                    e.getMessage(), Toast.LENGTH_SHORT).show();
                        }  catch (Exception e) {
                            mProgressDag.dismiss();
                            Toast.makeText(getActivity(),
                                    R.string.error_server, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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
                }
        );
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void fragmentWillShow() {

    }
    @Override
    public int onAdapterItemViewType(int position, ObjectAdapterList adapter) {
        return 0;
    }
    @Override
    public View onItemChanged(int position, View convertView, ViewGroup parent, ObjectAdapterList adapter) {
        Object objItem = adapter.getItem(position);
        if(convertView == null){
            convertView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_video_hot_vip_list, null, false);
        }
        setVideoItem(convertView, objItem);
        return convertView;
    }
    private void setVideoItem(View convertView, Object objItem){
        // Assumes each item is a DataModel.Myplay; another type would throw ClassCastException.
        DataModel.Myplay ml = (DataModel.Myplay)objItem;
        ImageView imageView=(ImageView)convertView.findViewById(R.id.id_img1);
        ImageLoader.getInstance().displayImage(ml.image, imageView, mImageOptions);
        TextView tvTitle  = (TextView)convertView.findViewById(R.id.tv_title);
        tvTitle.setText(ml.title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

        ObjectAdapterList adapter = (ObjectAdapterList)parent.getAdapter();
        DataModel.Myplay  ml = (DataModel.Myplay)adapter.getItem(position);
        // The item's own detailsType decides the details mode. add keeps this list's view beneath
        // the details screen, so back returns without a refetch.
        getFragmentManager().beginTransaction()
                .add(R.id.container, FragmentNewsDetails.create(ml.catid
                        , ml.id, ml.detailsType))
                .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
                .commit();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
