/*
 * Dismisses the law overlay and loads the home page on click, unless the overlay is locked and the
 * user has not agreed.
 */
package app.browser.client;

import android.view.View;

import app.config.AppConfig;
import app.main.MainActivity;

public final class MenuClickListener implements View.OnClickListener {
	public final int mode;
	public final MainActivity host;
	public final boolean agreed;

	public MenuClickListener(MainActivity host, boolean agreed, int mode) {
		this.mode = mode;
		this.host = host;
		this.agreed = agreed;
	}

	@Override
	public void onClick(View v) {
		// When overlayLocked is false, any click dismisses. When it is true, only a listener built
		// with agreed set to true does.
		if (!AppConfig.overlayLocked || agreed) {
			host.lawOverlay.setVisibility(View.GONE);
			host.loadHomePage();
		}
	}
}
