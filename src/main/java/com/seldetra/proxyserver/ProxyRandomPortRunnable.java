/*
 * Runnable that calls pickRandomPort on the proxy screen, so the port pick can be run later.
 */
package com.seldetra.proxyserver;

final class ProxyRandomPortRunnable implements Runnable {
	final viewServerProxy owner;

	ProxyRandomPortRunnable(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.pickRandomPort();
	}
}
