package app.common;

import android.content.DialogInterface;

import app.main.MainActivity;

/** The notice's open button: loads its URL in the browser view. */
public final class NoticeOpenListener implements DialogInterface.OnClickListener {

	public final MainActivity activity;
	public final String url;

	public NoticeOpenListener(MainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.loadUrl(url);
	}
}
