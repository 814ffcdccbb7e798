/*
 * Runs a one-off dynamic DNS test from the unsaved form. It opens the test dialog, builds a
 * ServerConfig from the current field values, and starts a DynDnsUpdater on that config.
 */
package com.seldetra.proxyserver;

import android.view.View;

final class DynDnsTestClickListener implements View.OnClickListener {
	final viewServerDyDNS owner;

	DynDnsTestClickListener(viewServerDyDNS owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.showTestDialog(this.owner);
		// Temporary configuration built from the current form values for a test run
		ServerConfig testConfig = new ServerConfig("ef329fewdfew",
				"TEST " + this.owner.nameEdit.getText().toString(), "dydns1", this.owner.wifiBox.isChecked(),
				this.owner.wifiNameEdit.getText().toString(), this.owner.hostnameEdit.getText().toString(),
				this.owner.urlEdit.getText().toString(), this.owner.urlSpinner.getSelectedItemPosition(),
				this.owner.usernameEdit.getText().toString(), this.owner.passwordEdit.getText().toString(), 10,
				this.owner.localIpBox.isChecked(), this.owner.loggingBox.isChecked(),
				this.owner.errorsOnlyBox.isChecked(), this.owner.bootBox.isChecked(),
				this.owner.connectivityBox.isChecked(), this.owner.sslVerifyBox.isChecked(),
				this.owner.directStartBox.isChecked(), this.owner.sendEvenIfUnchangedBox.isChecked());
		// These assignments override what the constructor set. They mark the run as a test that
		// shows its result and does not persist it, notify, auto-start, restart or count as
		// enabled.
		testConfig.testRun = true;
		testConfig.persistResult = false;
		testConfig.showResult = true;
		testConfig.showNotification = false;
		testConfig.autoStart = false;
		testConfig.autoRestart = false;
		testConfig.enabled = false;
		testConfig.timeoutSeconds = 10;
		// The updater is stored on the screen so that DynDnsDismissListener can stop it when the
		// dialog is dismissed.
		this.owner.testUpdater = new DynDnsUpdater(this.owner, testConfig);
		this.owner.testUpdater.startUpdate();
	}
}
