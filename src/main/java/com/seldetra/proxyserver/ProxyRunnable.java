package com.seldetra.proxyserver;

/**
 * Picks a new random port for the owner when run.
 */
final class ProxyRunnable implements Runnable {
	final viewServerProxy owner;

	ProxyRunnable(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.pickRandomPort();
	}
}
