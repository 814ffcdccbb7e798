/*
 * When the sliding drawer opens, switches its handle to the selected image; DrawerCloseListener
 * switches it back.
 */
package com.seldetra.proxyserver;

import android.widget.ImageView;
import android.widget.SlidingDrawer;

final class DrawerOpenListener
        implements SlidingDrawer.OnDrawerOpenListener {
    final viewStart activity;

    DrawerOpenListener(viewStart activity){
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened(){
        ((ImageView)activity.drawer.getHandle()).setImageResource(R.drawable.tray_handle_selected);
    }
}
