/*
 * Builds the home screen: a title bar and a horizontal tab list of classifications fetched from
 * the server. After the list loads, the first classification is selected and its content fragment
 * is put in `ID_FRAGMENT_CONTAINER`: `FragmentHomeTuiJian` (which also gets this fragment) for
 * `classifyType` "0", otherwise `FragmentHomeOtherClassify`. Tapping a tab or calling
 * `gotoOtherClassify` changes `mSelectedClass`, swaps that child and refreshes the tabs.
 * `setTopTitle` reads `mSelectedClass` to highlight the chosen tab, so the selection must be set
 * before any redraw.
 */
package com.ixnetor.sports.activity_fragment.home;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixnetor.sports.activity_fragment.my.FragmentMy;
import com.ixnetor.sports.common.BaseFragment;
import com.ixnetor.sports.common.ObjectAdapterList;
import com.ixnetor.sports.data.DataModel;
import com.ixnetor.sports.kernel.DataPackage;
import com.ixnetor.sports.kernel.DataParse;
import com.ixnetor.sports.kernel.KernelException;
import com.ixnetor.sports.kernel.KernelManager;
import com.ixnetor.sports.listener.IAdapterObjectList;
import com.ixnetor.sports.listener.IFragmentListener;
import com.ixnetor.sports.views.HorizontalListView;
import com.calritia.cx.R;

import org.apache.http.Header;
import org.json.JSONObject;

// Home -首页
public class FragmentHomeTitle extends BaseFragment implements IFragmentListener,View.OnClickListener,IAdapterObjectList, AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {
    private View  mRootView;
    private ProgressDialog mProgressDag;
    private AsyncHttpClient mHttpClient;

    /**
     * Null until the first list arrives; every tab redraw compares against its `catid`.
     */
    private DataModel.Classify mSelectedClass;

    /**
     * No arguments are needed, because the tabs are fetched fresh each time the view is created.
     */
    public static FragmentHomeTitle create(){
        return new FragmentHomeTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home,container,false);

        mHttpClient = new AsyncHttpClient();

        mProgressDag = new ProgressDialog(getActivity());
        mProgressDag.setMessage(getString(R.string.loading));
        mProgressDag.setOnDismissListener(this);

        TextView titleView = (TextView)mRootView.findViewById(R.id.ID_TXT_TITLE);
        titleView.setText(R.string.app_name);

        mRootView.findViewById(R.id.ID_BTN_LEFT).setVisibility(View.GONE);

        Button rightButton = (Button)mRootView.findViewById(R.id.ID_BTN_RIGHT);
        rightButton.setBackgroundResource(R.drawable.img_user);
        // The button stays hidden, but its listener is still attached, so `onClick` opens
        // `FragmentMy` if the button is ever shown.
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);

        HorizontalListView horizonListView = (HorizontalListView)mRootView.findViewById(R.id.ID_LIST_CLASS);
        // This fragment is the adapter's callback, so `onItemChanged` builds each tab from a
        // `DataModel.Classify`.
        ObjectAdapterList adapter = new ObjectAdapterList(this,horizonListView);
        horizonListView.setAdapter(adapter);
        horizonListView.setOnItemClickListener(this);


        requestHomeTitle();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No answer reaches a page that is gone, so its loading dialog goes too.
        mProgressDag.dismiss();
        // Stops any pending tab request, so no callback touches a view that is gone.
        mHttpClient.cancelAllRequests(true);
    }

    private void requestHomeTitle() {
        // 发送网络请求
        mProgressDag.show();

        // `DataPackage.getClassify()` takes no arguments, because the whole tab list is requested
        // at once.
        mHttpClient.post(getActivity(),KernelManager.serverUrl("http://203.0.113.10/api/api.php"),DataPackage.getClassify(),new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mProgressDag.dismiss();

                try
                {
                    HorizontalListView horizonListView = (HorizontalListView)mRootView.findViewById(R.id.ID_LIST_CLASS);
                    ObjectAdapterList adapter = (ObjectAdapterList)horizonListView.getAdapter();
                    // Clear, then parse into the adapter's own list, so a reload replaces the tabs
                    // instead of doubling them.
                    adapter.removeAll();
                    DataParse.parseClassify(response, adapter.getDataList());

                    // The first tab becomes the default; it is set before `notifyDataSetChanged`
                    // so `setTopTitle` can highlight it.
                    mSelectedClass = (DataModel.Classify)adapter.getItem(0);
                    adapter.notifyDataSetChanged();

                    // `replace` keeps only one content fragment in the container, and with no back
                    // stack, Back does not return to an earlier tab.
                    if(mSelectedClass.classifyType.equals("0")) {
                        getFragmentManager().beginTransaction()
                                .replace(R.id.ID_FRAGMENT_CONTAINER, FragmentHomeTuiJian.create(mSelectedClass, FragmentHomeTitle.this))
                                .commit();
                    }else
                    {
                        getFragmentManager().beginTransaction()
                                .replace(R.id.ID_FRAGMENT_CONTAINER, FragmentHomeOtherClassify.create(mSelectedClass))
                                .commit();
                    }
                }
                catch(KernelException ke){
                    // A `KernelException` shows its own message; any other failure shows the
                    // generic `error_server` text.
                    mProgressDag.dismiss();
                    Toast.makeText(getActivity(), ke.getMessage(), Toast.LENGTH_SHORT).show();
                }catch(Exception e)
                {
                    mProgressDag.dismiss();
                    Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Runs when the error body parsed as JSON; the overload below handles a raw string
                // body the same way.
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
            // Only a null view is inflated, so a recycled tab keeps its layout and just gets new
            // text and colours.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_title,null,false);
        }
        setTopTitle(convertView, (DataModel.Classify)objItem);
        return convertView;
    }

    @Override
    public int onAdapterItemViewType(int position,ObjectAdapterList adapter) {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
        ObjectAdapterList adapter = (ObjectAdapterList)view.getAdapter();

        // Selection is updated before the redraw below, so the highlight moves to the tapped tab;
        // tapping the current tab rebuilds its content fragment, which fetches again.
        mSelectedClass = (DataModel.Classify)adapter.getItem(position);

        if(mSelectedClass.classifyType.equals("0")) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.ID_FRAGMENT_CONTAINER, FragmentHomeTuiJian.create(mSelectedClass, this))
                    .commit();
        }else
        {
            getFragmentManager().beginTransaction()
                    .replace(R.id.ID_FRAGMENT_CONTAINER, FragmentHomeOtherClassify.create(mSelectedClass))
                    .commit();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Scans the tabs for the first `catid` equal to `classId`, selects it and opens it as
     * `FragmentHomeOtherClassify`, whatever its `classifyType`. For example, with catids "1" and
     * "5", passing "5" selects the second tab; an id that matches nothing changes nothing. The
     * view must already exist, because `mRootView` is read.
     */
    public void gotoOtherClassify(String classId){
        HorizontalListView horizonListView = (HorizontalListView)mRootView.findViewById(R.id.ID_LIST_CLASS);
        ObjectAdapterList adapter = (ObjectAdapterList)horizonListView.getAdapter();
        java.util.List<Object> listObj = adapter.getDataList();

        for(Object objItem : listObj){
            DataModel.Classify classItem = (DataModel.Classify)objItem;
            if(classId.equals(classItem.catid)){
                mSelectedClass = classItem;
                getFragmentManager().beginTransaction()
                        .replace(R.id.ID_FRAGMENT_CONTAINER, FragmentHomeOtherClassify.create(mSelectedClass))
                        .commit();
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens `FragmentMy` over `R.id.container` on the back stack, so Back returns home.
        if(R.id.ID_BTN_RIGHT == v.getId()){
            getFragmentManager().beginTransaction().add(R.id.container, FragmentMy.create())
                    .addToBackStack("com.ixnetor.sports.FRAGMENT_MAIN_THREAD").commit();
        }
    }

    /**
     * The selected tab gets `home_red` text and underline, while the others get `font_black` text
     * on a white underline; the `catid` compare needs `mSelectedClass` set and each tab's `catid`
     * non-null.
     */
    private void setTopTitle(View convertView,DataModel.Classify objItem){
        TextView txtView = (TextView)convertView.findViewById(R.id.ID_TXT_CLASS_TITLE);
        txtView.setText(objItem.title);
        View viewBottom = convertView.findViewById(R.id.ID_VIEW_BOTTOM);
        if(objItem.catid.equals(mSelectedClass.catid)){
            txtView.setTextColor(getResources().getColor(R.color.home_red));
            viewBottom.setBackgroundColor(getResources().getColor(R.color.home_red));
        }else{
            txtView.setTextColor(getResources().getColor(R.color.font_black));
            viewBottom.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onDismiss(DialogInterface arg0) {

    }

    @Override
    public void fragmentWillShow() {

    }
}
