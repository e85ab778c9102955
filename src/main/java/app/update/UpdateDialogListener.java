/*
 * Opens url with ACTION_VIEW in whatever app handles it. startActivity throws
 * ActivityNotFoundException when no app can.
 */
package app.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.main.MainActivity;

/** The update dialog's button: opens the new version's URL. */
public final class UpdateDialogListener implements DialogInterface.OnClickListener {

	public final MainActivity activity;
	public final String url;
	public final String sign;

	public UpdateDialogListener(MainActivity activity, String url, String sign) {
		this.activity = activity;
		this.url = url;
		this.sign = sign;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
