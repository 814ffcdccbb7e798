/*
 * Static builders for views that screens assemble in code. Each method creates one widget or
 * layout with fixed settings and returns it unattached, for the caller to add to a parent.
 * Pressed-state images use StateListDrawable entries with the pressed state listed first.
 */
package com.seldetra.proxyserver;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class UiFactory
{
    /**
     * Returns a drawable that shows pressed while the view is pressed and normal otherwise.
     */
    public static StateListDrawable newStateDrawable(Drawable normal, Drawable pressed)
    {
    	StateListDrawable listdrawable = new StateListDrawable();
    	// Order matters: StateListDrawable uses the first state set that matches, so pressed is
    	// added before the not-pressed entry.
    	listdrawable.addState(new int[]
    	{
    		android.R.attr.state_pressed
    	}, pressed);
    	listdrawable.addState(new int[]
    	{
    		-android.R.attr.state_pressed
    	}, normal);
    	return listdrawable;
    }

    public static CheckBox newCheckBox(Context context, String text, boolean checked)
    {
    	CheckBox checkbox = new CheckBox(context);
    	checkbox.setText(text);
    	checkbox.setChecked(checked);
    	return checkbox;
    }

    public static EditText newNumberEditText(Context context, int value, int minValue)
    {
    	EditText edittext = new EditText(context);
    	// The int is shown as text. The filter below then refuses any edit that leaves the range
    	// minValue to 999999, including clearing the field.
    	edittext.setText(value+"");
    	edittext.setSingleLine();
    	edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
    	edittext.getBackground().setAlpha(255);
    	InputFilter[] afilter = new InputFilter[1];
    	afilter[0] = new IntRangeFilter(minValue);
    	edittext.setFilters(afilter);
    	return edittext;
    }

    public static LinearLayout newVerticalLayout(Context context)
    {
    	LinearLayout linearlayout = new LinearLayout(context);
    	linearlayout.setOrientation(LinearLayout.VERTICAL);
    	return linearlayout;
    }

    public static LinearLayout newIconButtonLayout(Context context, String text, int imageResId, int pressedImageResId, android.view.View.OnClickListener onclicklistener)
    {
    	LinearLayout linearlayout = new LinearLayout(context);
    	linearlayout.setOrientation(LinearLayout.VERTICAL);
    	// Wrap-content outer box with no margins or padding, so the image and label sit tightly
    	// stacked.
    	LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	layoutparams2.setMargins(0, 0, 0, 0);
    	linearlayout.setLayoutParams(layoutparams2);
    	linearlayout.setPadding(0, 0, 0, 0);
    	ImageButton imagebutton = new ImageButton(context);
    	// Fixed id 101, the same id newButton assigns.
    	imagebutton.setId(101);
    	LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    	layoutparams3.setMargins(0, 0, 0, 0);
    	layoutparams3.gravity = Gravity.CENTER_VERTICAL;
    	imagebutton.setLayoutParams(layoutparams3);
    	// CENTER_INSIDE shrinks large images to fit and leaves small ones unscaled.
    	imagebutton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    	// Alpha 0 hides the button's own background, so only the state images show.
    	imagebutton.getBackground().setAlpha(0);
    	StateListDrawable statelistdrawable = new StateListDrawable();
    	statelistdrawable.addState(new int[]
    	{
    		android.R.attr.state_pressed
    	}, context.getResources().getDrawable(pressedImageResId));
    	statelistdrawable.addState(new int[]
    	{
    		-android.R.attr.state_pressed
    	}, context.getResources().getDrawable(imageResId));
    	imagebutton.setImageDrawable(statelistdrawable);
    	imagebutton.setPadding(0, 0, 0, 0);
    	imagebutton.setOnClickListener(onclicklistener);
    	TextView textview = new TextView(context);
    	textview.setText(text);
    	textview.setGravity(Gravity.CENTER);
    	// The label shares the listener, so tapping the text acts like tapping the image.
    	textview.setOnClickListener(onclicklistener);
    	textview.setPadding(0, 0, 0, 0);
    	linearlayout.addView(imagebutton);
    	linearlayout.addView(textview);
    	return linearlayout;
    }

    public static TextView newTextView(Context context, String text)
    {
    	TextView textview = new TextView(context);
    	textview.setText(text);
    	return textview;
    }

    public static LinearLayout newHorizontalLayout(Context context)
    {
    	LinearLayout linearlayout = new LinearLayout(context);
    	// Full width and content height, with children laid out left to right.
    	LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	linearlayout.setLayoutParams(layoutparams2);
    	linearlayout.setOrientation(LinearLayout.HORIZONTAL);
    	return linearlayout;
    }

    public static TextView newLargeTextView(Context context, String text)
    {
    	TextView textview = new TextView(context);
    	// Adds 4 to the current size. getTextSize reports pixels, while setTextSize(float) takes
    	// scaled pixels.
    	textview.setTextSize(textview.getTextSize() + 4F);
    	textview.setText(text);
    	return textview;
    }

    public static EditText newEditText(Context context, String text)
    {
    	EditText edittext = new EditText(context);
    	edittext.setText(text+"");
    	edittext.setSingleLine();
    	edittext.getBackground().setAlpha(255);
    	return edittext;
    }

    public static LinearLayout newDividerLayout(Context context)
    {
    	LinearLayout linearlayout = new LinearLayout(context);
    	// Width of 1 pixel and full parent height, painted black below, to form a thin vertical
    	// divider between siblings.
    	LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
    	layoutparams.setMargins(0, 0, 0, 0);
    	linearlayout.setLayoutParams(layoutparams);
    	linearlayout.setBackgroundColor(Color.BLACK);
    	return linearlayout;
    }

    public static Button newHiddenButton(Context context)
    {
    	Button button = new Button(context);
    	LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    	button.setLayoutParams(layoutparams);
    	button.setText("temp");
    	button.getBackground().setAlpha(255);
    	// INVISIBLE keeps the button's space in the layout, unlike GONE, so it can hold a slot in
    	// a weighted row. Its text gives it a normal button height.
    	button.setVisibility(View.INVISIBLE);
    	return button;
    }

    public static Button newButton(Context context)
    {
    	Button button = new Button(context);
    	button.setId(101);
    	// Weight 1 lets the button share a row's width with siblings of equal weight.
    	LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    	button.setLayoutParams(layoutparams);
    	button.getBackground().setAlpha(255);
    	return button;
    }

    public static ScrollView newScrollView(Context context)
    {
    	ScrollView scrollview = new ScrollView(context);
    	return scrollview;
    }
}
