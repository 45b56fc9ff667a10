package com.ixnetor.sports.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ixnetor.sports.listener.IAdapterObjectList;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of any objects. Its IAdapterObjectList builds each row's view and tells
 * its type.
 */
public class ObjectAdapterList extends BaseAdapter {
    // FragmentHomeTuiJian shows three kinds of rows: banner, four and six programs.
    private static final int VIEW_TYPE_COUNT = 3;

    private final List<Object> mDataList = new ArrayList<Object>();
    private final IAdapterObjectList mListener;

    /**
     * adapterView is the view that shows this adapter; the rows need nothing else from it.
     */
    public ObjectAdapterList(IAdapterObjectList listener, AdapterView<?> adapterView) {
        mListener = listener;
    }

    public List<Object> getDataList() {
        return mDataList;
    }

    public void addItem(int index, Object item) {
        mDataList.add(index, item);
    }

    public void removeAll() {
        mDataList.clear();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mListener.onAdapterItemViewType(position, this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mListener.onItemChanged(position, convertView, parent, this);
    }
}
