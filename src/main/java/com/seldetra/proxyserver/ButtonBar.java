/*
 * Builds a horizontally scrolling button bar whose previous and next arrow images show whether
 * more buttons lie off-screen. createView inflates the bar and attaches two listeners that read
 * this object's fields: the layout listener measures maxScroll once, and the touch listener
 * compares the scroll offset with it. createView must run before either listener fires.
 */
package com.seldetra.proxyserver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class ButtonBar
{
	LinearLayout barLayout;
	Context context;
	ImageView nextButton;
	ImageView previousButton;
	HorizontalScrollView scrollView;
	WindowManager windowManager;
	/**
	 * Content width minus display width, set after the first layout. Until then it is 0.
	 */
	int maxScroll = 0;
	
	public ButtonBar()
	{
		nextButton = null;
		previousButton = null;
	}

	public final LinearLayout createView(Context context, ViewGroup rootView, WindowManager windowManager)
	{
		this.context = context;
		this.windowManager = windowManager;
		
		// Create the bar
		barLayout = (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.buttons_bar1, rootView, false);

		// Link to objects in bar
		scrollView = (HorizontalScrollView)barLayout.findViewById(R.id.horizontalScrollView_buttonbar_1);
		scrollView.setHorizontalScrollBarEnabled(false);
		previousButton = (ImageView)barLayout.findViewById(R.id.horizontalScrollView_previous);
		nextButton = (ImageView)barLayout.findViewById(R.id.horizontalScrollView_next);

		// Set listeners
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ButtonBarLayoutListener(this));
		scrollView.setOnTouchListener(new ButtonBarTouchListener(this));

		
		return barLayout;
	}

}
