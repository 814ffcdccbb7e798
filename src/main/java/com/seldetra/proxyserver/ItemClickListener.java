package com.seldetra.proxyserver;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener
        implements AdapterView.OnItemClickListener {
    final viewStart activity;

    ItemClickListener(viewStart MainActivity){
        activity = MainActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l){
        activity.unusedCount = i;
        activity.serverActions.show(view);
    }
}
