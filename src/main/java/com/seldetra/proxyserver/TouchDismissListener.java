/*
 * Touch interceptor that closes its popup's window when a touch lands outside it.
 */
package com.seldetra.proxyserver;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
	final BasePopup owner;

	TouchDismissListener(BasePopup popup) {
		owner = popup;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.popupWindow.dismiss();
			// Returning true consumes the outside touch; all other events return false and reach
			// the window as usual.
			result = true;
		}
		return result;
	}
}
