/*
 * Runs once, after the bar's first layout, to measure how far the bar can scroll and to hide the
 * next arrow when every button already fits.
 */
package com.seldetra.proxyserver;

import android.view.View;
import android.view.ViewTreeObserver;

final class ButtonBarLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener
{
	final ButtonBar buttonBar;

	ButtonBarLayoutListener(ButtonBar buttonbar)
	{
		buttonBar = buttonbar;
	}

	@Override
	public final void onGlobalLayout()
	{
		// The listener is removed first, so later layout passes do not recompute the value.
		buttonBar.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// Content 1200 px wide on an 800 px display gives maxScroll 400; a negative value means
		// the content is narrower than the screen.
		buttonBar.maxScroll = buttonBar.scrollView.getChildAt(0).getMeasuredWidth() - buttonBar.windowManager.getDefaultDisplay().getWidth();
		if(buttonBar.windowManager.getDefaultDisplay().getWidth() > buttonBar.scrollView.getChildAt(0).getMeasuredWidth())
			buttonBar.nextButton.setVisibility(View.INVISIBLE);
	}
}
