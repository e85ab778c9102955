/*
 * Fetches the update description over HTTP and compares its version with the installed one. When
 * they differ, it shows AppConfig.showUpdate on the UI thread with the version appended to the
 * message. Any failure along the way ends the check without telling the user.
 */
package app.common;

import android.net.Uri;

import com.laricepat.video.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.config.AppConfig;
import app.main.MainActivity;

/**
 * Asks AppConfig.updateUrl for the newest version, a JSON object
 * {"version": "1.1", "url": "https://...", "sign": "..."}, and offers it when it differs from this one.
 */
public final class UpdateCheckTask implements Runnable {

	public final MainActivity activity;
	public final String id;
	public final boolean force;

	public UpdateCheckTask(MainActivity activity, String id, boolean force) {
		this.activity = activity;
		this.id = id;
		this.force = force;
	}

	@Override
	public void run() {
		JSONObject latest;
		try {
			String address = AppConfig.updateUrl;
			// With an id, the request carries it as an encoded id query parameter, joined with "?"
			// or "&" as the address needs.
			if (!id.isEmpty()) {
				address = Uri.parse(address).buildUpon().appendQueryParameter("id", id).build().toString();
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			// Each timeout is 10 seconds, so an unresponsive server ends the check instead of
			// holding the thread.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
			} finally {
				// Disconnects whether the body was read fully or reading failed.
				connection.disconnect();
			}
			latest = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Network errors, HTTP error statuses (which make getInputStream throw) and malformed
			// JSON all end here silently.
			return;
		}
		String version = latest.optString("version");
		// optString gives "" for a missing key. The comparison is exact text, so any different
		// string counts as new; "1.10" against an installed "1.1" counts, for example.
		if (version.isEmpty() || version.equals(AppConfig.getAppVersion(activity))) {
			return;
		}
		String url = latest.optString("url");
		String sign = latest.optString("sign");
		activity.runOnUiThread(() -> AppConfig.showUpdate(activity,
				activity.getString(R.string.update_message) + " " + version, url, sign, force));
	}
}
