/*
 * Handles browser-level WebView callbacks for a WebViewHolder, reading and writing its shared
 * state (custom fullscreen view and its callback, progress bar, loading view). It also calls into
 * MainActivity for fullscreen mode, title text, uploads and popups. Fullscreen video moves the
 * page's custom view onto the activity decor view and hides the WebView. onHideCustomView reverses
 * this and relies on the view and callback stored by onShowCustomView. JavaScript alerts and
 * confirms are answered through MessageDialog, with the JsResult handed to its listeners. Several
 * handlers cast the holder's context to Activity or MainActivity, so it must be one.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.browser.client.MessageDialog;

import app.main.App;
import app.main.MainActivity;

import com.laricepat.video.R;

import app.config.AppConfig;

import app.common.MessageEvent;

import tasks.GrantPermissionTask;

/**
 * WebChromeClient回调，主要处理全屏播放，HTML标题，JavaScript对话框以及加载进度。
 * 确认对话框，文件上传
 * <p>
 * 在WebView中设置WebChromeClient类让你处理JavaScript对话框，网站图标，网页标题和进度。
 */
public final class CustomWebChromeClient extends WebChromeClient {

    public final WebViewHolder host;

    public CustomWebChromeClient(WebViewHolder host) {
        this.host = host;
    }


    @Override
    public final void onHideCustomView() {
        // With fullscreen disabled, onShowCustomView never stores a custom view, so there is
        // nothing to undo.
        if (AppConfig.disableFullScreen) return;
        // Guards against a hide that has no matching show, or a repeated hide.
        if (host.customView == null) {
            return;
        }
        // portraitMode is compared as a string: exactly "false" restores landscape, and any other
        // value restores portrait.
        Context context = host.context;
        ((Activity) context).setRequestedOrientation(AppConfig.portraitMode.equals("false")
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        host.customView.setVisibility(View.GONE);
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decorView.removeView(host.customView);
        host.customView = null;
        host.customViewCallback.onCustomViewHidden();
        host.webView.setVisibility(View.VISIBLE);
        // Restores the configured fullscreen setting rather than simply leaving fullscreen.
        if (context instanceof MainActivity) ((MainActivity) context).setFullScreen(AppConfig.fullScreen);
    }

    /**
     * The request is decided on the UI thread by a GrantPermissionTask that receives this client
     * and the request.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        ((Activity) host.context).runOnUiThread(new GrantPermissionTask(this, 10, request));
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // Once the holder already shows 95 or more and the page reaches 40, the bar is animated to
        // 100. For example, a holder at 97 and a page at 50 gives animateProgress(97, 100, 100).
        if (host.progress >= 95 && progress >= 40) {
            host.animateProgress(host.progress, 100, 100);
        }
        // From 40 the progress bar is hidden, and from 60 the WebView is made visible. So a page
        // reporting 50 hides the bar but does not yet reveal a hidden WebView.
        if (progress >= 40) if (host.progressBar.getVisibility() == View.VISIBLE)
            host.progressBar.setVisibility(View.GONE);

        if (progress >= 60) if (host.webView.getVisibility() != View.VISIBLE)
            host.webView.setVisibility(View.VISIBLE);
        super.onProgressChanged(view, progress);
    }


    @Override
    public final boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        return super.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Each new page title becomes the activity's search text, but only when the holder has a
        // MainActivity.
        if (host.mainActivity != null) {
            host.mainActivity.applySearchText(title);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        // The event and both global flags are set before anything else, even when fullscreen is
        // disabled.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(332341));
        App.portraitFullScreen = true;
        App.debugMode = true;
        Context context = host.context;
        if (context instanceof MainActivity) ((MainActivity) context).setFullScreen(true);

        if (AppConfig.disableFullScreen) {
            // With fullscreen disabled, the page is told at once that its custom view was hidden,
            // and nothing is attached.
            customViewCallback.onCustomViewHidden();
        } else {
            host.webView.setVisibility(View.GONE);
            // Only one custom view is allowed at a time. A second request is refused by hiding it
            // immediately, and that early return skips the play popup.
            if (host.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                return;
            }
            // A view that already has a parent cannot be added to another ViewGroup, so it is
            // detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            host.customView = view;
            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decorView.addView(host.customView, params);
            // Kept so that onHideCustomView can notify the page when fullscreen ends.
            host.customViewCallback = customViewCallback;
        }

        // Requires the context to be a MainActivity. The popup is anchored below the playPos view
        // and handed to a PopupAutoHideThread.
        if (AppConfig.showPlayPopup) {
            MainActivity activity = (MainActivity) context;
            activity.videoPopup.showAsDropDown(activity.findViewById(R.id.playPos));
            new PopupAutoHideThread(activity.videoPopup).start();
        }
        super.onShowCustomView(view, customViewCallback);
    }

    /**
     * Returning true means the app owns filePathCallback and must answer it later. MainActivity
     * keeps it as systemUploadCallback while showVideoOptions runs.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        ((MainActivity) host.context).systemUploadCallback = filePathCallback;
        ((MainActivity) host.context).showVideoOptions();
        return true;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // Inflated on the first request and reused afterwards.
        if (host.loadingView == null) {
            host.loadingView = LayoutInflater.from(host.context).inflate(R.layout.oj9s, null);
        }
        return host.loadingView;
    }
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Any failure while building or showing the dialog cancels the JsResult, so the page's
        // alert call does not stay waiting.
        try {
            Context context = host.context;
            MessageDialog dialog = new MessageDialog(context);
            dialog.title = context.getString(R.string.io64);
            dialog.message = message;
            dialog.positiveText = context.getString(R.string.dru9);
            // The result is answered by a JsResultListener, with 1 for the positive button and 0
            // for the negative one.
            dialog.positiveListener = new JsResultListener(result, 1);
            dialog.negativeText = context.getString(R.string.gvur);
            dialog.negativeListener = new JsResultListener(result, 0);
            dialog.show();
        } catch (Exception e) {
            result.cancel();
        }
        // Returning true tells the WebView the app shows its own dialog instead of the default
        // one.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Uses the same dialog as onJsAlert, but with its own title and listener codes 3 for the
        // positive button and 2 for the negative one.
        Context context = host.context;
        MessageDialog dialog = new MessageDialog(context);
        dialog.title = context.getString(R.string.d5v4);
        dialog.message = message;
        dialog.positiveText = context.getString(R.string.dru9);
        dialog.positiveListener = new JsResultListener(result, 3);
        dialog.negativeText = context.getString(R.string.gvur);
        dialog.negativeListener = new JsResultListener(result, 2);
        dialog.show();
        return true;
    }
}
