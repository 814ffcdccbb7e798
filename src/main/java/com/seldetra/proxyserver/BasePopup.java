/*
 * Wraps an Android PopupWindow for subclasses. The constructor sets up the window and an
 * outside-touch dismiss handler, and setContent supplies the view. Subclasses call prepare before
 * showing; it applies the background, the wrap-content size and the touch flags. prepare throws if
 * setContent was never called.
 */
package com.seldetra.proxyserver;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup {
	protected Context context;
	protected PopupWindow popupWindow;
	protected WindowManager windowManager;
	protected View contentView;
	protected Drawable background = null;
	
	public BasePopup(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(context);
		// TouchDismissListener closes the window on ACTION_OUTSIDE events, which arrive only
		// because prepare enables outside touches.
		popupWindow.setTouchInterceptor(new TouchDismissListener(this));
		
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * Empty hook that subclasses may override.
	 */
	protected void onDismiss() {
	}

	protected final void prepare() {
		if (this.contentView == null)
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		// When no background was assigned, an empty BitmapDrawable is used in its place.
		if (background == null)
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		else
			popupWindow.setBackgroundDrawable(background);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// Sets the content view again, so the window holds the current view even if a subclass
		// reassigned contentView directly.
		popupWindow.setContentView(this.contentView);
	}

	public final void setContent(View contentView) {
		this.contentView = contentView;

		popupWindow.setContentView(contentView);
	}

	public final void dismiss() {
		popupWindow.dismiss();
	}

}
