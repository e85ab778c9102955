/*
 * Handles MainActivity's notice open button. While the welcome screen is visible, the URL is only
 * stored in pageUrl; otherwise it is loaded at once.
 */
package app.common;

import android.content.DialogInterface;
import android.view.View;

import java.net.MalformedURLException;
import java.net.URL;

import app.main.MainActivity;

/** The notice's open button: loads its URL in the browser view, or once the welcome ends. */
public final class NoticeOpenListener implements DialogInterface.OnClickListener {

	public final MainActivity activity;
	public final String url;

	public NoticeOpenListener(MainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.welcomeLayout.getVisibility() == View.VISIBLE) {
			try {
				// A URL that fails to parse falls through to loadUrl, so it is loaded even while
				// the welcome screen shows.
				activity.pageUrl = new URL(url);
				return;
			} catch (MalformedURLException ignored) {}
		}
		activity.loadUrl(url);
	}
}
