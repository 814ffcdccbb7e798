/*
 * On each touch of the bar's scroll view, shows or hides the two arrows from the current
 * horizontal offset compared with maxScroll.
 */
package com.seldetra.proxyserver;

import android.view.MotionEvent;
import android.view.View;

final class ButtonBarTouchListener
        implements View.OnTouchListener
{
	final ButtonBar buttonBar;

	ButtonBarTouchListener(ButtonBar buttonbar)
	{
		buttonBar = buttonbar;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		if(buttonBar.scrollView.getScrollX() > buttonBar.maxScroll)
			buttonBar.nextButton.setVisibility(View.INVISIBLE);
		else
			buttonBar.nextButton.setVisibility(View.VISIBLE);
		if(buttonBar.scrollView.getScrollX() > 1)
			buttonBar.previousButton.setVisibility(View.VISIBLE);
		else
			buttonBar.previousButton.setVisibility(View.INVISIBLE);
		// Returning false leaves the touch unconsumed, so the scroll view still scrolls.
		return false;
	}
}
