/*
 * When the sliding drawer closes, restores its handle to the normal image, reading the drawer from
 * the activity passed in.
 */
package com.seldetra.proxyserver;

import android.widget.ImageView;
import android.widget.SlidingDrawer;

final class DrawerCloseListener
        implements SlidingDrawer.OnDrawerCloseListener {
    final viewStart activity;

    DrawerCloseListener(viewStart activity){
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed(){
        ((ImageView)activity.drawer.getHandle()).setImageResource(R.drawable.tray_handle_normal);
    }
}
