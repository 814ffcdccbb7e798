/*
 * Click handler that opens the app's store page through a market details URI built from the
 * package_name string, then dismisses its dialog.
 */
package com.seldetra.proxyserver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateAppClickListener
implements android.view.View.OnClickListener
{
    private final Context context;
    private final Dialog dialog;
    final AlertDialogHolder holder;

    RateAppClickListener(AlertDialogHolder holder, Context context, Dialog dialog)
    {
        this.holder = holder;
        this.context = context;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        // startActivity throws when no app handles the market scheme; dismiss is then skipped and
        // the dialog stays open.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getResources().getString(R.string.package_name))));
        dialog.dismiss();
    }
}
