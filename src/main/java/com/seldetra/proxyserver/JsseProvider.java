package com.seldetra.proxyserver;

import java.security.Provider;

/**
 * Security provider that MailSender adds once; it registers no services of its own, so the
 * platform's TLS stays the one in use.
 */
public final class JsseProvider extends Provider {

	public JsseProvider() {
		// Name, version 1.0 and info text are all this provider sets.
		super("HarmonyJSSE", 1.0, "Harmony JSSE Provider");
	}
}
