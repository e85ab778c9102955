/*
 * Exposes methods to page JavaScript for a WebViewHolder: one sets the global portrait-fullscreen
 * flag, and another starts a data URL download.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import app.main.App;
import app.main.MainActivity;

public final class JsBridge {
    public final WebViewHolder host;

    public JsBridge(WebViewHolder host) {
        this.host = host;
    }

    @JavascriptInterface
    public void getSource(String enable) {
        // Only exactly "true" or "false" changes the flag; anything else is ignored.
        if ("true".equals(enable) || "false".equals(enable)) {
            App.portraitFullScreen = "true".equals(enable);
        }
    }

    @JavascriptInterface
    public void openImage(String uri) {
    }

    /**
     * Bridge calls arrive off the UI thread, so the download's mode 0 step is posted to it.
     */
    @JavascriptInterface
    public void down(String dataUrl, String fileName) {
        ((MainActivity) host.context).runOnUiThread(new DownloadTask(host.context, fileName, dataUrl, 0));

    }
}
