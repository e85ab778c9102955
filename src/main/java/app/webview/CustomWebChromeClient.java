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
import android.widget.PopupWindow;

import app.browser.client.MessageDialog;

import app.main.App;
import app.main.MainActivity;

import com.laricepat.video.R;

import app.config.AppConfig;

import app.common.MessageEvent;

import java.util.ArrayList;

import tasks.GrantPermissionTask;

/**
 * WebChromeClient回调，主要处理全屏播放，HTML标题，JavaScript对话框以及加载进度。
 * 确认对话框，文件上传
 * <p>
 * 在WebView中设置WebChromeClient类让你处理JavaScript对话框，网站图标，网页标题和进度。
 */
public final class CustomWebChromeClient extends WebChromeClient {

    public static final int DEFAULT_INDEX = 0;
    public final WebViewHolder host;

    public CustomWebChromeClient(WebViewHolder host) {
        this.host = host;
        new ArrayList<>();
    }


    @Override
    public final void onHideCustomView() {
        if (AppConfig.disableFullScreen) return;
        if (host.customView == null) {
            return;
        }
        Context context = host.context;
        ((Activity) context).setRequestedOrientation(AppConfig.portraitMode.equals("false")
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        host.customView.setVisibility(View.GONE);
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decorView.removeView(host.customView);
        host.customView = null;
        host.customViewCallback.onCustomViewHidden();
        host.webView.setVisibility(View.VISIBLE);
        if (context instanceof MainActivity) ((MainActivity) context).setFullScreen(AppConfig.fullScreen);
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        ((Activity) host.context).runOnUiThread(new GrantPermissionTask(this, 10, request));
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        WebViewHolder vh = host;
        int progressVal = vh.progress;
        if (progressVal >= 95 && progress >= 40) {
            vh.updateProgress(progressVal, 100, 100);
        }
        if (progress >= 40) if (vh.progressBar.getVisibility() == View.VISIBLE)
            vh.progressBar.setVisibility(View.GONE);

        if (progress >= 60) if (vh.webView.getVisibility() != View.VISIBLE)
            vh.webView.setVisibility(View.VISIBLE);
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
        WebViewHolder vh = host;
        vh.getClass();
        if (vh.mainActivity != null) {
            vh.mainActivity.applySearchText(title);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        MessageEvent msg = new MessageEvent(332341);
        org.greenrobot.eventbus.EventBus.getDefault().post(msg);
        App.portraitFullScreen = true;
        App.debugMode = true;
        WebViewHolder vh = host;
        Context context = vh.context;
        if (context instanceof MainActivity) ((MainActivity) context).setFullScreen(true);

        if (AppConfig.disableFullScreen) {
            customViewCallback.onCustomViewHidden();
        } else {
            vh.webView.setVisibility(View.GONE);
            if (vh.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                return;
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vh.customView = view;
            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decorView.addView(vh.customView, params);
            vh.customViewCallback = customViewCallback;
        }

        if (AppConfig.showPlayPopup) {
            MainActivity activity = (MainActivity) context;
            PopupWindow popvideo = activity.videoPopup;
            popvideo.showAsDropDown(activity.findViewById(R.id.playPos));
            PopupAutoHideThread popupAutoHideThread = new PopupAutoHideThread(popvideo);
            popupAutoHideThread.start();
        }
        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        ((MainActivity) host.context).systemUploadCallback = filePathCallback;
        ((MainActivity) host.context).showVideoOptions();
        return true;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        WebViewHolder vh = host;
        if (vh.loadingView == null) {
            vh.loadingView = LayoutInflater.from(vh.context).inflate(R.layout.oj9s, null);
        }
        return vh.loadingView;
    }
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        WebViewHolder vh = host;
        try {
            Context context = vh.context;
            MessageDialog dialog = new MessageDialog(context);
            dialog.title = context.getString(R.string.io64);
            dialog.message = message;
            String positiveText = context.getString(R.string.dru9);
            JsResultListener positiveListener = new JsResultListener(result, 1);
            dialog.positiveText = positiveText;
            dialog.positiveListener = positiveListener;
            String negativeText = context.getString(R.string.gvur);
            JsResultListener negativeListener = new JsResultListener(result, 0);
            dialog.negativeText = negativeText;
            dialog.negativeListener = negativeListener;
            dialog.show();
        } catch (Exception e) {
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        WebViewHolder vh = host;
        MessageDialog dialog = new MessageDialog(vh.context);
        Context context = vh.context;
        dialog.title = context.getString(R.string.d5v4);
        dialog.message = message;
        String positiveText = context.getString(R.string.dru9);
        JsResultListener positiveListener = new JsResultListener(result, 3);
        dialog.positiveText = positiveText;
        dialog.positiveListener = positiveListener;
        String negativeText = context.getString(R.string.gvur);
        JsResultListener negativeListener = new JsResultListener(result, 2);
        dialog.negativeText = negativeText;
        dialog.negativeListener = negativeListener;
        dialog.show();
        return true;
    }
}
