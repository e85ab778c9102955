package app.browser.client;

import android.view.View;

import app.config.AppConfig;
import app.main.MainActivity;

public final class MenuClickListener implements View.OnClickListener {
	public final int mode;
	public final MainActivity host;
	public final boolean force;

	public MenuClickListener(MainActivity host, boolean force, int mode) {
		this.mode = mode;
		this.host = host;
		this.force = force;
	}

	@Override
	public void onClick(View v) {
		if (!AppConfig.overlayLocked || force) {
			host.lawOverlay.setVisibility(View.GONE);
			host.loadHomePage();
		}
	}
}
