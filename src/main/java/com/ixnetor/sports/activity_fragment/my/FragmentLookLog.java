/*
 * Shows the user's recent viewing history. onCreateView prepares the list, adapter, dialog, HTTP
 * client and image options, then calls requestGetLookLog. requestGetLookLog posts
 * DataPackage.getMyPlay() and refills the adapter's data list through DataParse.parseMyplay. Rows
 * bind DataModel.Myplay items to a thumbnail and title through onItemChanged. A tap adds
 * FragmentNewsDetails, passing the item's category, id and details type. The request and row
 * binding use fields assigned only in onCreateView, which must therefore run first.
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
 * This instance answers both the adapter's row requests and the list's item clicks.
 */
public class FragmentLookLog extends BaseFragment
        implements IFragmentListener, IAdapterObjectList,
        AdapterView.OnItemClickListener,
        DialogInterface.OnDismissListener,
        View.OnClickListener{
    /**
     * Factory with no arguments to pass.
     */
    public static FragmentLookLog create() {
        return new FragmentLookLog();
    }
    private View mRootView;
    /**
     * Tied to the current view; shown for the request and dismissed by each callback and by
     * onDestroyView.
     */
    private ProgressDialog mProgressDag;
    private AsyncHttpClient mHttpClient;
    private DisplayImageOptions mImageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches the inflated view, so it is not attached here.
        mRootView = inflater.inflate(R.layout.fragment_list, container,false);
        ((TextView)mRootView.findViewById(R.id.ID_TXT_TITLE)).setText("最近记录");


        mProgressDag = new ProgressDialog(getActivity());
        mProgressDag.setMessage(getString(R.string.loading));
        // Cancelling the dialog with back only hides it; the post continues until onDestroyView
        // cancels requests.
        mProgressDag.setCancelable(true);

        ListView listView = (ListView)mRootView.findViewById(R.id.ID_LIST_VIEW);
        // Passing this routes getView-style calls to onItemChanged.
        ObjectAdapterList adapter = new ObjectAdapterList(this, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        mHttpClient = new AsyncHttpClient();
        // Loading image during fetch and no_image for empty URIs or failures. Memory and disk
        // caching are on, and EXIF orientation is honoured.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // Each new view fetches the history again.
        requestGetLookLog();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No answer reaches a page that is gone, so its loading dialog goes too.
        mProgressDag.dismiss();
        // Passing true interrupts a request already in progress too.
        mHttpClient.cancelAllRequests(true);
    }
    private void requestGetLookLog(){
        mProgressDag.show();
        // Handler callbacks run on the main thread that started the post, so list updates need no
        // thread hop.
        mHttpClient.post(getActivity(),
                KernelManager.serverUrl("http://203.0.113.10/api/api.php"),
                DataPackage.getMyPlay(),
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Dismissed before parsing so the dialog closes on success and on a parse
                        // error alike.
                        mProgressDag.dismiss();
                        try {
                            ListView listView = (ListView)mRootView.findViewById(R.id.ID_LIST_VIEW);
                            ObjectAdapterList adapter = (ObjectAdapterList)listView.getAdapter();
                            // The previous rows are removed so the new reply replaces them.
                            adapter.removeAll();
                            // Writes parsed entries into the adapter's own list; a KernelException
                            // message is shown as is.
                            DataParse.parseMyplay(response, adapter.getDataList());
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
                        Log.i("sports_log", "guessGoodsPrice.onFailure.statusCode:" +
                                statusCode + " errorResponse:" + errorResponse);
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        mProgressDag.dismiss();
                        Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                        Log.i("sports_log", "guessGoodsPrice.onFailure.statusCode:" +
                                statusCode + " errorResponse:" + responseString);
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
        // Every item must be a DataModel.Myplay or this cast throws ClassCastException.
        DataModel.Myplay ml = (DataModel.Myplay)objItem;
        ImageView imageView=(ImageView)convertView.findViewById(R.id.id_img1);
        ImageLoader.getInstance().displayImage(ml.image, imageView, mImageOptions);
        TextView tvTitle  = (TextView)convertView.findViewById(R.id.tv_title);
        tvTitle.setText(ml.title);
    }
    @Override
    public int onAdapterItemViewType(int position, ObjectAdapterList adapter) {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        ObjectAdapterList adapter = (ObjectAdapterList)parent.getAdapter();
        DataModel.Myplay  ml = (DataModel.Myplay)adapter.getItem(position);
        // The details type comes from the item. add leaves this list in place underneath, so back
        // reveals it unchanged without a reload.
        getFragmentManager().beginTransaction()
                .add(R.id.container, FragmentNewsDetails.create(ml.catid,
                        ml.id, ml.detailsType))
                .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
                .commit();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
