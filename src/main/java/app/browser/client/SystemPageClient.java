/*
 * A platform WebView client whose callbacks branch on mode. In mode 0 the target is the main
 * activity: links load in place or go to its open helpers, and each finished page schedules a
 * message, refreshes the navigation buttons and runs scripts. In other modes the target is a
 * WebViewHolder, whose progress bar, content view and owner title the client drives.
 */
package app.browser.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.AppConfig;
import app.main.MainActivity;
import app.main.StringPool;
import app.webview.WebViewHolder;

public final class SystemPageClient extends WebViewClient {
	/**
	 * A value of 0 selects main-activity behaviour; any other value selects WebViewHolder
	 * behaviour. Some callbacks act differently only for exactly 1.
	 */
	public final int mode;
	/**
	 * This must be a MainActivity when mode is 0 and a WebViewHolder otherwise, or the casts in
	 * the callbacks throw ClassCastException.
	 */
	public final Object target;

	public SystemPageClient(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return switch (mode) {
			// Only mode 1 sends request-based calls into the string overload. In mode 0 these
			// calls get the base behaviour instead.
			case 1 -> shouldOverrideUrlLoading(view, request.getUrl().toString());
			default -> super.shouldOverrideUrlLoading(view, request);
		};
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return switch (mode) {
			case 0 -> {
				MainActivity main = (MainActivity) target;
				String lowerUrl = url.toLowerCase();
				// When isSpecialScheme accepts the lowercased URL, the URL normally loads here.
				// Anything it rejects goes to openExternalUrl, and returning true cancels the
				// in-view load.
				if (MainActivity.isSpecialScheme(main, lowerUrl)) {
					// An empty pattern list lets every accepted URL load. Otherwise the URL must
					// contain one of the comma-separated patterns, compared case-insensitively.
					// For example, the patterns "shop,news" match a URL containing "News" on their
					// second entry.
					if (!AppConfig.internalUrlPatterns.equals("")) {
						boolean match = false;
						for (String pattern : AppConfig.internalUrlPatterns.split(",")) {
							if (url.toLowerCase().contains(pattern.toLowerCase())) {
								match = true;
								break;
							}
						}
						if (!match) {
							// A URL that matches no pattern goes to openInBrowserApp, and
							// returning true stops this WebView from loading it.
							MainActivity.openInBrowserApp(main.activity, url);
							yield true;
						}
					}
					yield false;
				} else {
					MainActivity.openExternalUrl(main, url);
					yield true;
				}
			}
			default -> {
				WebViewHolder h = (WebViewHolder) target;
				try {
					if (!url.startsWith(StringPool.decode("")) && !url.startsWith(StringPool.decode("")) && !url.startsWith("ftp")) {
						Uri uri = Uri.parse(url);
						// A URL without a scheme skips the Intent hand-off and loads normally
						// below.
						if (!TextUtils.isEmpty(uri.getScheme())) {
							boolean firstMatch = url.startsWith(StringPool.decode(""));
							String prefix = StringPool.decode("");
							if (!firstMatch
								&& !url.startsWith(StringPool.decode(""))
								&& !url.startsWith("")
								&& !url.startsWith(StringPool.decode(""))
								&& !url.startsWith(StringPool.decode(""))
								&& !url.startsWith(StringPool.decode(""))
								&& !url.startsWith(StringPool.decode(""))
								&& !url.startsWith(StringPool.decode(""))
								&& !url.startsWith(prefix)
								&& !url.startsWith(StringPool.decode(""))) {
								yield true;
							}
							// The URL is launched as an Intent from the holder's context, and
							// returning true keeps the WebView from loading it.
							Intent intent = new Intent(StringPool.decode(""), uri);
							h.context.startActivity(intent);
							yield true;
						}
					}
				} catch (Exception ignored) {
				}
				// This point is reached for loads the WebView performs itself, and also when
				// parsing or starting the activity throws. The bar resets to 0 and animates toward
				// 95; onPageFinished hides it.
				h.progress = 0;
				h.progressBar.setProgress(0);
				h.progressBar.setVisibility(View.VISIBLE);
				h.animateProgress(0, 95, 400);
				yield false;
			}
		};
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return switch (mode) {
			// Returning null makes mode 1 never supply its own response, so every resource is
			// fetched normally.
			case 1 -> null;
			default -> super.shouldInterceptRequest(view, url);
		};
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		switch (mode) {
			case 0 -> super.onReceivedError(view, errorCode, description, failingUrl);
			default -> super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		switch (mode) {
			// Mode 1 cancels on any certificate error, so the page is not loaded.
			case 1 -> handler.cancel();
			default -> super.onReceivedSslError(view, handler, error);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		switch (mode) {
			case 1 -> {
				WebViewHolder h = (WebViewHolder) target;
				// The URL is shown as the title until onPageFinished replaces it with the page
				// title. A null owner skips both updates.
				if (h.owner != null)
					h.owner.updateTitle(url);
			}
			default -> super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		switch (mode) {
			case 0 -> {
				super.onPageFinished(view, url);
				MainActivity main = (MainActivity) target;
				// After each finished load, this queues message 0 on delayHandler to arrive 5000
				// ms later.
				main.delayHandler.sendEmptyMessageDelayed(0, 5000L);
				// Build.VERSION.SDK holds the API level as a string, so it is parsed before the
				// comparison.
				if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
					main.updateNavButtons();
				}
				// Scripts run in a fixed order. The configured script runs first, then the default
				// script unless it is disabled, then one built from three parts whose middle part
				// depends on scriptOption.
				if (!"".equals(AppConfig.injectScript)) {
					main.systemWebView.evaluateJavascript(AppConfig.injectScript, null);
				}
				if (!AppConfig.defaultScriptDisabled) {
					main.systemWebView.evaluateJavascript(StringPool.decode(""), null);
				}
				main.systemWebView.evaluateJavascript(new StringBuilder(StringPool.decode("")).append(AppConfig.scriptOption ? StringPool.decode("") : "")
						.append(StringPool.decode("")).toString(), null);
			}
			default -> {
				WebViewHolder h = (WebViewHolder) target;
				// Hides the progress bar started in shouldOverrideUrlLoading and reveals the
				// content view, which the page was loading behind.
				h.progressBar.setVisibility(View.GONE);
				h.content.setVisibility(View.VISIBLE);
				if (h.owner != null)
					h.owner.updateTitle(view.getTitle());
				super.onPageFinished(view, url);
			}
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		switch (mode) {
			case 0 -> super.onLoadResource(view, url);
			default -> super.onLoadResource(view, url);
		}
	}
}
