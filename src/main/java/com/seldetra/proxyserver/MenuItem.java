package com.seldetra.proxyserver;

import android.graphics.drawable.Drawable;

/**
 * One choice of a MenuBar popup; a disabled item closes the popup once it is chosen.
 */
public final class MenuItem {
	private int id;
	private String title;
	private Drawable icon;
	private boolean enabled = false;

	/**
	 * enabled is not set here, so a new item reports isEnabled false.
	 */
	public MenuItem(int id, String title, Drawable icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
	}

	public final int getId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}

	public final Drawable getIcon() {
		return icon;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
