/*
 * Popup action menu built on BasePopup. Callers add items with addActionItem, which inflates one
 * row per item into the tracks container, then set a MenuItemListener and call show with an anchor
 * view. show measures the content and places the popup beside the anchor, on the side with more
 * screen room. It then points the matching arrow at the anchor's center and picks an enter
 * animation. A click reports the item's id to the listener through ActionItemClickListener, which
 * can also dismiss the menu.
 */
package com.seldetra.proxyserver;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class MenuBar extends BasePopup implements
		PopupWindow.OnDismissListener {
	private View rootView;
	private ImageView arrowUp;
	private ImageView arrowDown;
	private LayoutInflater inflater;
	private ViewGroup trackContainer;
	/**
	 * Set true before a click-driven dismiss and reset to false on each show.
	 */
	boolean dismissed;
	private List items = new ArrayList();
	private DismissListener dismissListener;
	/**
	 * Next child index in trackContainer; it counts separators as well as items, so it can run
	 * ahead of itemCount.
	 */
	private int insertIndex;
	/**
	 * A value from 1 to 5 selects the animation branch in show; any other value leaves the
	 * window's animation unchanged.
	 */
	private int animationStyle;
	private ScrollView scrollView;
	/**
	 * Zero means not yet measured; show fills it from the first measurement and keeps that width
	 * afterwards.
	 */
	private int popupWidth = 0;
	/**
	 * VERTICAL from this initializer, which the constructor reads, so the vertical layouts are
	 * inflated.
	 */
	private int orientation = LinearLayout.VERTICAL;
	private int itemCount;
	MenuItemListener actionListener;

	public MenuBar(Context context) {
		// The byte argument only selects the private constructor and is not read.
		this(context, (byte) 0);
	}

	private MenuBar(Context context, byte unused) {

		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (this.orientation == LinearLayout.HORIZONTAL) {

			this.inflateLayout(R.layout.popup_horizontal);

		} else {

			this.inflateLayout(R.layout.popup_vertical);

		}

		// 5: choose the animation from the anchor's horizontal position
		this.animationStyle = 5;
		this.itemCount = 0;
	}

	private void inflateLayout(int id) {
		this.rootView = inflater.inflate(id, null);
		// The layout must provide views with the ids tracks, arrow_down, arrow_up and scroller,
		// since show and addActionItem use them without null checks.
		this.trackContainer = (ViewGroup) this.rootView.findViewById(R.id.tracks);
		this.arrowDown = (ImageView) this.rootView.findViewById(R.id.arrow_down);
		this.arrowUp = (ImageView) this.rootView.findViewById(R.id.arrow_up);
		this.scrollView = (ScrollView) this.rootView.findViewById(R.id.scroller);
		this.rootView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Hands the inflated tree to BasePopup, so prepare finds a content view.
		setContent(this.rootView);
	}

	public final MenuItem getActionItem(int i) {
		// i is a position in the order items were added; an index outside that range throws from
		// the list.
		return (MenuItem) this.items.get(i);
	}

	public final void setOnActionListener(MenuItemListener listener) {
		this.actionListener = listener;
	}

	public final void addActionItem(MenuItem item) {

		this.items.add(item);

		String str = item.getTitle();
		Drawable localDrawable = item.getIcon();
		View view = null;

		if (this.orientation == LinearLayout.HORIZONTAL) {
			view = this.inflater.inflate(R.layout.action_item_horizontal, null);
		} else {
			view = this.inflater.inflate(R.layout.action_item_vertical, null);
		}

		ImageView localImageView = (ImageView) view.findViewById(R.id.iv_icon);
		TextView localTextView = (TextView) view.findViewById(R.id.tv_title);
		// A missing icon or title hides that view instead of leaving it empty.
		if (localDrawable != null) {
			localImageView.setImageDrawable(localDrawable);
		} else {
			localImageView.setVisibility(View.GONE);
		}
		if (str != null) {
			localTextView.setText(str);
		} else {
			localTextView.setVisibility(View.GONE);
		}

		// itemCount before the increment equals this item's index in items, which is what
		// ActionItemClickListener passes to getActionItem.
		final int pos = itemCount;
		final int actionId = item.getId();

		view.setOnClickListener(new ActionItemClickListener(this, pos, actionId));

		view.setFocusable(true);
		view.setClickable(true);

		// In horizontal mode every item after the first gets a separator inserted before it, so
		// two children are added and insertIndex advances by two. For example, the third item
		// lands at index 4, after item, separator, item, separator.
		if (orientation == LinearLayout.HORIZONTAL && itemCount != 0) {

			View localObject = inflater.inflate(R.layout.horiz_separator,
					null);
			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			localObject.setLayoutParams(localLayoutParams);
			localObject.setPadding(5, 0, 5, 0);
			trackContainer.addView(localObject, insertIndex);

			insertIndex += 1;

		}

		trackContainer.addView(view, insertIndex);
		itemCount += 1;
		insertIndex += 1;

	}

	public final void show(View anchorView) {

		// Throws IllegalStateException if no content was set; here the constructor always sets it.
		prepare();

		this.dismissed = false;

		int arrowPosition;
		int yPosition;

		int[] arrayOfInt = new int[2];
		anchorView.getLocationOnScreen(arrayOfInt);
		// Anchor bounds in screen coordinates.
		Rect localRect = new Rect(arrayOfInt[0], arrayOfInt[1],
				arrayOfInt[0] + anchorView.getWidth(), arrayOfInt[1]
						+ anchorView.getHeight());

		this.rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = this.rootView.getMeasuredHeight();

		if (this.popupWidth == 0)
			this.popupWidth = this.rootView.getMeasuredWidth();

		int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
		int screenHeight = this.windowManager.getDefaultDisplay().getHeight();
		// If the popup would run past the right edge, it is aligned to the anchor's right side and
		// clamped at 0. Otherwise it starts at the anchor's left edge, or is centered on an anchor
		// wider than itself. For example, with screen width 1080, anchor left 900 and width 100,
		// and popup width 300: 900+300 > 1080, so x = 900-(300-100) = 700.
		if (localRect.left + this.popupWidth > screenWidth) {

			arrowPosition = localRect.left
					- (this.popupWidth - anchorView.getWidth());

			if (arrowPosition < 0) {
				arrowPosition = 0;
			}
		} else {
			if (anchorView.getWidth() > this.popupWidth) {
				arrowPosition = localRect.centerX() - this.popupWidth / 2;
			} else {
				arrowPosition = localRect.left;
			}
		}

		// Arrow position measured from the popup's left edge; in the example above, centerX 950
		// minus 700 gives 250.
		int arrowPosition2 = localRect.centerX() - arrowPosition;

		int dyTop = localRect.top;
		int dyBottom = screenHeight - localRect.bottom;
		// The popup goes on whichever side of the anchor has more room; a tie places it below.
		boolean onTop = dyTop > dyBottom;

		if (onTop) {
			// When the content is taller than the space above, the scroller height is reduced to
			// that space minus the anchor height and the popup is placed at y 15.
			if (rootHeight > dyTop) {
				scrollView.getLayoutParams().height = dyTop - anchorView.getHeight();
				yPosition = 15;
			} else {
				yPosition = localRect.top - rootHeight;
			}
		} else {
			yPosition = localRect.bottom;

			// Below the anchor, content taller than the remaining space has its scroller limited
			// to that space.
			if (rootHeight > dyBottom) {
				scrollView.getLayoutParams().height = dyBottom;
			}
		}

		// Above the anchor the down arrow points at it; below it, the up arrow does.
		int showArrow = onTop ? R.id.arrow_down : R.id.arrow_up;
		ImageView showArrowView;
		if (showArrow == R.id.arrow_up) {
			showArrowView = arrowUp;
		} else {
			showArrowView = arrowDown;
		}

		ImageView hideArrowView;
		if (showArrow == R.id.arrow_up) {
			hideArrowView = arrowDown;
		} else {
			hideArrowView = arrowUp;
		}

		int arrowWidth = arrowUp.getMeasuredWidth();
		showArrowView.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrowView.getLayoutParams();
		// Centers the visible arrow on the anchor's center; the up arrow's width is used for both
		// arrows.
		param.leftMargin = arrowPosition2 - arrowWidth / 2;
		hideArrowView.setVisibility(View.INVISIBLE);

		// Screen x of the arrow's left edge, used only to choose the animation in style 5.
		int xCenter = localRect.centerX() - (arrowUp.getMeasuredWidth() / 2);

		switch (animationStyle) {
		case 1:
			this.popupWindow
					.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
							: R.style.Animations_PopDownMenu_Left);
			break;
		case 2:
			this.popupWindow
					.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
							: R.style.Animations_PopDownMenu_Right);
			break;
		case 3:
			this.popupWindow
					.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
							: R.style.Animations_PopDownMenu_Center);
			break;
		case 4:
			this.popupWindow
					.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect
							: R.style.Animations_PopDownMenu_Reflect);
			break;
		case 5:
			// Splits the screen into quarters. With width 1080, xCenter up to 270 uses the left
			// animation, 271 to 809 the center one, and 810 and above the right one.
			if (xCenter <= screenWidth / 4)
				this.popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
						: R.style.Animations_PopDownMenu_Left);
			else if ((xCenter > screenWidth / 4)
					&& (xCenter < screenWidth / 4 * 3))
				this.popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
						: R.style.Animations_PopDownMenu_Center);
			else
				this.popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
						: R.style.Animations_PopDownMenu_Right);
			break;
		default:
		}
		// arrowPosition holds the popup's screen x and yPosition its screen y, both set in the
		// cases above.
		this.popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, arrowPosition, yPosition);
	}

	@Override
	public final void onDismiss() {
		if ((!this.dismissed) && (this.dismissListener != null)) {
			DismissListener listener = this.dismissListener;
		}
	}

}
