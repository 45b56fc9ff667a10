/*
 * Shows a list of VIP videos. onCreateView builds the list, its ObjectAdapterList, the progress
 * dialog, the HTTP client and the image options, and then calls requestVip. requestVip posts the
 * request built by DataPackage.getVip() and refills the adapter's data list from the JSON reply
 * through DataParse.parseHot. The adapter calls back into onItemChanged and onAdapterItemViewType
 * to draw each row. A tap on a row lays a FragmentNewsDetails over this screen. requestVip and row
 * binding use the fields set in onCreateView, so they must not run before it.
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
 * Acts as the adapter's row provider and the list's click listener, so ObjectAdapterList and
 * ListView both call back into this instance.
 */
public class FragmentVip extends BaseFragment
        implements IFragmentListener, IAdapterObjectList,
        AdapterView.OnItemClickListener,
        DialogInterface.OnDismissListener,
        View.OnClickListener{

    /**
     * Static factory; the fragment takes no arguments.
     */
    public static FragmentVip create() {
        return new FragmentVip();
    }
    private View mRootView;
    /**
     * Created per view; shown while a request is pending and dismissed on every outcome and when
     * the view is destroyed.
     */
    private ProgressDialog mProgressDag;
    private AsyncHttpClient mHttpClient;
    private DisplayImageOptions mImageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_list, container,false);
        ((TextView)mRootView.findViewById(R.id.ID_TXT_TITLE)).setText("VIP");
        mRootView.findViewById(R.id.ID_BTN_LEFT).setVisibility(View.GONE);

        mProgressDag = new ProgressDialog(getActivity());
        mProgressDag.setMessage(getString(R.string.loading));
        // Back dismisses the dialog but does not stop the request; only onDestroyView cancels it.
        mProgressDag.setCancelable(true);

        ListView listView = (ListView)mRootView.findViewById(R.id.ID_LIST_VIEW);
        // Passing this makes the adapter ask onItemChanged for each row view.
        ObjectAdapterList adapter = new ObjectAdapterList(this, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        mHttpClient = new AsyncHttpClient();

        // Thumbnails show a loading image while fetching and no_image for an empty URI or a failed
        // load. They are cached in memory and on disk, and EXIF orientation is applied.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // Runs on every view creation, so returning to a recreated view fetches the list again.
        requestVip();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No answer reaches a page that is gone, so its loading dialog goes too.
        mProgressDag.dismiss();
        // The true argument also interrupts requests already in flight, not just queued ones.
        mHttpClient.cancelAllRequests(true);
    }
    private void requestVip(){
        mProgressDag.show();
        // The handler was built on the main thread, so its callbacks arrive there and may touch
        // views directly.
        mHttpClient.post(getActivity(),
                KernelManager.serverUrl("http://203.0.113.10/api/api.php"),
                DataPackage.getVip(),
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Dismissed first so the dialog closes whether parsing below succeeds or
                        // fails.
                        mProgressDag.dismiss();
                        try {
                            ListView listView = (ListView)mRootView.findViewById(R.id.ID_LIST_VIEW);
                            ObjectAdapterList adapter = (ObjectAdapterList)listView.getAdapter();
                            // Old rows are cleared before parsing, so each reply replaces the list
                            // instead of appending to it.
                            adapter.removeAll();
                            // Fills the adapter's backing list in place; a KernelException from it
                            // carries a message meant for display.
                            DataParse.parseHot(response, adapter.getDataList());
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
        // Relies on every list item being a DataModel.VhVideo; any other type throws
        // ClassCastException.
        DataModel.VhVideo ml = (DataModel.VhVideo)objItem;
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
        DataModel.VhVideo ml =(DataModel.VhVideo)adapter.getItem(position);
        // The details screen is always opened with type 0 here, whatever the item.
        int type=0;
        // add rather than replace keeps this fragment's view alive underneath, so back pops the
        // details screen without rebuilding or refetching this list.
        getFragmentManager().beginTransaction()
                .add(R.id.container, FragmentNewsDetails.create(ml.catid, ml.id,type))
                .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
                .commit();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

}
