/*
 * Shared state for one browser view. DelayHandler fills webView, progressBar and content, and
 * hands the same holder to that view's chrome client and JsBridge. Other fields hold a full-screen
 * custom view, its callback and a loading view.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import app.main.MainActivity;

/** What the page and chrome clients of one browser view work on. */
public final class WebViewHolder {

	/** Shows the title of the page that is loading or loaded. */
	public interface TitleOwner {
		void updateTitle(String title);
	}

	public final Context context;
	public final MainActivity mainActivity;
	public View webView;
	public ProgressBar progressBar;
	public int progress;
	public View content;
	public TitleOwner owner;
	public View customView;
	public WebChromeClient.CustomViewCallback customViewCallback;
	public View loadingView;

	public WebViewHolder(Context context) {
		this.context = context;
		// Null when the context is not a MainActivity.
		this.mainActivity = context instanceof MainActivity ? (MainActivity) context : null;
	}

	/** Moves the progress bar from one value to another over ms milliseconds. */
	public void animateProgress(int from, int to, long ms) {
		// progressBar must be set before the animation starts. For example, animateProgress(20,
		// 80, 300) steps from 20 to 80 over 300 ms, with progress always holding the latest
		// frame's value.
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(ms);
		animator.addUpdateListener(a -> {
			progress = (Integer) a.getAnimatedValue();
			progressBar.setProgress(progress);
		});
		animator.start();
	}
}
