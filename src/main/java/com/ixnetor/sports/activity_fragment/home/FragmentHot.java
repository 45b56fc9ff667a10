/*
 * Shows the hot list: onCreateView sets a fixed title, hides the left button, builds the list,
 * dialog, image options and client, then posts one request. The response handler replaces the
 * adapter's rows with those DataParse.parseHot supplies, the adapter draws each as an
 * image-and-title row through onItemChanged, and a row tap opens a news details fragment for that
 * item.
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
 * 首页  热门
 * */
public class FragmentHot extends BaseFragment implements IFragmentListener,IAdapterObjectList,AdapterView.OnItemClickListener,
        DialogInterface.OnDismissListener,View.OnClickListener{

    private View mRootView;
    private ProgressDialog mProgressDag;
    /**
     * Created per view; onDestroyView cancels whatever it still has in flight.
     */
    private AsyncHttpClient mHttpClient;
    private DisplayImageOptions mImageOptions;

    /**
     * Plain constructor used on system recreation; no arguments are needed, since the request
     * takes no parameters.
     */
    public FragmentHot(){
        super();
    }

    public static FragmentHot create()
    {
        return new FragmentHot();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This layout puts a title bar and left button around the list, so the ListView is looked
        // up by its id rather than being the root.
        mRootView = inflater.inflate(R.layout.fragment_list, container, false);

        TextView txtView = (TextView)mRootView.findViewById(R.id.ID_TXT_TITLE);
        // The title text is fixed in code, not read from the string resources.
        txtView.setText("热门");

        View view = mRootView.findViewById(R.id.ID_BTN_LEFT);
        view.setVisibility(View.GONE);

        mProgressDag = new ProgressDialog(getActivity());
        mProgressDag.setMessage(getString(R.string.loading));
        // Cancelable, so back can close the dialog while the request keeps running; no dismiss
        // listener is set, so onDismiss is never reached from it.
        mProgressDag.setCancelable(true);

        ListView listView = (ListView)mRootView.findViewById(R.id.ID_LIST_VIEW);
        ObjectAdapterList adapter = new ObjectAdapterList(this, listView);
        listView.setAdapter(adapter);
        // Row taps come to onItemClick; onClick is empty and nothing here registers it.
        listView.setOnItemClickListener(this);

        mHttpClient = new AsyncHttpClient();

        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // Sent on each onCreateView, so a rebuilt view loads the list again.
        requestHot();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No answer reaches a page that is gone, so its loading dialog goes too.
        mProgressDag.dismiss();
        mHttpClient.cancelAllRequests(true);
    }

    /**
     * Posts the DataPackage.getHot request to the KernelManager server URL; every outcome
     * dismisses the dialog first, then success fills the list and failures show a toast.
     */
    private void requestHot()
    {
        mProgressDag.show();
        mHttpClient.post(getActivity(), KernelManager.serverUrl("http://203.0.113.10/api/api.php"), DataPackage.getHot(),
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        mProgressDag.dismiss();
                        try {
                            ListView listView = (ListView)mRootView.findViewById(R.id.ID_LIST_VIEW);
                            ObjectAdapterList adapter = (ObjectAdapterList)listView.getAdapter();
                            // The adapter is emptied before parsing, so each successful response
                            // replaces the whole list. parseHot fills it with rows that
                            // setVideoItem casts to DataModel.VhVideo.
                            adapter.removeAll();
                            DataParse.parseHot(response,adapter.getDataList());
                            adapter.notifyDataSetChanged();
                        } catch (KernelException e) {
                            mProgressDag.dismiss();
                            // The KernelException message is shown as is; any other failure, such
                            // as malformed JSON, shows the generic server error.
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

    @Override
    public View onItemChanged(int position, View convertView, ViewGroup parent,ObjectAdapterList adapter) {
        Object objItem = adapter.getItem(position);

        // With a single view type, any recycled view already has the hot-row layout, so only a
        // null convertView needs inflating.
        if(null == convertView){
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_video_hot_vip_list, null, false);
        }

        setVideoItem(convertView, objItem);
        return convertView;
    }

    private void setVideoItem(View convertView, Object objItem)
    {
        // Every row must be a DataModel.VhVideo or this cast throws.
        DataModel.VhVideo ml = (DataModel.VhVideo)objItem;

        ImageView imageView = (ImageView)convertView.findViewById(R.id.id_img1);
        ImageLoader.getInstance().displayImage(ml.image,imageView,mImageOptions);

        TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
        tvTitle.setText(ml.title);
    }

    @Override
    public int onAdapterItemViewType(int position,ObjectAdapterList adapter) {
        // One row type, so every row shares the item_video_hot_vip_list layout.
        return 0;
    }

    @Override
    public void fragmentWillShow() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        ObjectAdapterList adapter = (ObjectAdapterList)parent.getAdapter();

        // No header is added to this ListView, so the position maps straight to the adapter item.
        DataModel.VhVideo ml = (DataModel.VhVideo)adapter.getItem(position);

        // Every row opens the news details screen, since the type is fixed at 0 rather than read
        // from the item; it is added on top of the container with a back stack entry, so back
        // returns here.
        int type = 0;
        getFragmentManager().beginTransaction()
                .add(R.id.container, FragmentNewsDetails.create(ml.catid,ml.id,type))
                .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD")
                .commit();
    }
}
