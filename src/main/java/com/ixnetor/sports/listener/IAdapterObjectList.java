/*
 * Callbacks that, for a list position and an ObjectAdapterList, supply an item view type and an
 * item View, possibly reusing convertView.
 */
package com.ixnetor.sports.listener;

import android.view.View;
import android.view.ViewGroup;

import com.ixnetor.sports.common.ObjectAdapterList;

public interface IAdapterObjectList {
    int onAdapterItemViewType(int position, ObjectAdapterList objectList);

    View onItemChanged(int position, View convertView, ViewGroup parent,
                       ObjectAdapterList objectList);
}
