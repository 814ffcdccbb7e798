/*
 * Click handler that calls pickRandomPort on the proxy screen on every click.
 */
package com.seldetra.proxyserver;

import android.view.View;

final class ProxyRefreshClickListener implements View.OnClickListener {
	final viewServerProxy owner;

	ProxyRefreshClickListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.pickRandomPort();
	}
}
