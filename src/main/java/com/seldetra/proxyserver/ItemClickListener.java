/*
 * Handles a tap on a list row: stores the row's position in the activity's selectedPosition, then
 * shows serverActions anchored to the tapped row's view.
 */
package com.seldetra.proxyserver;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener
        implements AdapterView.OnItemClickListener {
    final viewStart activity;

    ItemClickListener(viewStart activity){
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id){
        activity.selectedPosition = position;
        activity.serverActions.show(view);
    }
}
