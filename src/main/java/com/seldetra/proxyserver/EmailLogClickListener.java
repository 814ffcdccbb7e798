/*
 * Emails the service's log using the mail fields of the log settings screen. It reads host, port,
 * user, password and recipient, formats the log, sends it through MailSender and shows the outcome
 * in an alert.
 */
package com.seldetra.proxyserver;

import android.view.View;

final class EmailLogClickListener implements View.OnClickListener {
  
  final viewSettingsLog log;
  
  
  EmailLogClickListener(viewSettingsLog log) {
    this.log = log;
  }
  
  
  @Override
  public final void onClick(View v) {
    String mailhost = log.mailHostInput.getText().toString();
    int mailport = 465;
    try {
      // A blank or non-numeric port leaves the default; for example, "abc" sends on port 465.
      mailport = Integer.parseInt(log.mailPortInput.getText().toString());
    } catch (Exception e) {}
    String mailuser = log.mailUsernameInput.getText().toString();
    String mailpass = log.mailPasswordInput.getText().toString();
    // The sender address is taken from the username field.
    String mailfrom = mailuser;
    String mailto = log.mailToInput.getText().toString();
    
    try {
      String data = AppHelper.formatLog(DataAccess.getInstance().service.logItems);
      MailSender mailer = new MailSender(mailhost, mailport, mailuser, mailpass);
      String result = mailer
          .sendMail(log.getResources().getString(R.string.app_name) + " - LOG", data, mailfrom, mailto);
      // Only the exact result "ok" counts as success; any other string is shown to the user as the
      // error text.
      if (result.equals("ok")) {
        AppHelper.showAlert(log, "Information", "The log has been emailed!");
      } else {
        AppHelper.showAlert(log, "Error", "The log couldn't be emailed, please check all the settings. Error: " + result);
      }
    } catch (Exception ex) {
      AppHelper.showAlert(log, "Error", "An error occured while sending the log: " + ex.getMessage());
    }
  }
  
}
