/*
 * Settles a page dialog's JsResult. Each result must be confirmed or cancelled exactly once, or
 * the page's script stays blocked waiting.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** Answers a page's alert or confirm: modes 1 and 3 confirm, 0 and 2 cancel. */
public final class JsResultListener implements DialogInterface.OnClickListener {

	public final JsResult result;
	public final int mode;

	public JsResultListener(JsResult result, int mode) {
		this.result = result;
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (mode) {
			case 1:
			case 3:
				result.confirm();
				return;
			// Every other mode cancels too, 5 for example.
			default:
				result.cancel();
		}
	}
}
