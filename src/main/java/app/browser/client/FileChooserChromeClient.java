/*
 * Hands the page's file-input requests to the host FileChooserActivity. Each callback stores the
 * WebView's result callback on the host and then opens the chooser through a static helper, so the
 * host can deliver the picked files later. onShowFileChooser covers multi-file Uri[] requests, and
 * openFileChooser covers single-Uri ones.
 */
package app.browser.client;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.main.FileChooserActivity;

public final class FileChooserChromeClient extends WebChromeClient {
    public final FileChooserActivity host;

    public FileChooserChromeClient(FileChooserActivity host) {
        this.host = host;
    }

    // 表单原生选择文件
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                           WebChromeClient.FileChooserParams fileChooserParams) {
        host.uploadCallbackArray = filePathCallback;
        FileChooserActivity.startFileChooser(host);
        // Returning true tells the WebView that the host will answer this callback.
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType,
                                      String capture) {
        host.uploadCallback = filePathCallback;
        FileChooserActivity.startFileChooser(host);
    }
}
