/*
 * Changes views, so it belongs on the UI thread. It readies the download panel's buttons, names
 * the file from the URL and any saved Content-Disposition header, and starts the download into the
 * app's download folder. The add button then acts as a resume button for this task.
 */
package app.tasks;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.webkit.URLUtil;

import java.io.File;

import app.browser.client.ActionClickListener;
import app.browser.client.DownloadListener2;
import app.common.ScreenInfo;
import app.download.DownloadTask;
import app.download.DownloadTasks;
import app.holder.ObjectHolder;
import app.main.MainActivity;

/** Shows the download panel and starts downloading url into the app's download folder. */
public final class ActivityTask implements Runnable {

	public final MainActivity main;
	public final Activity activity;
	public final String url;
	public final int mode;

	public ActivityTask(MainActivity main, Activity activity, String url, int mode) {
		this.main = main;
		this.activity = activity;
		this.url = url;
		this.mode = mode;
	}

	@Override
	public void run() {
		main.downloadPanel.setVisibility(View.VISIBLE);
		main.downloadInfoLabel.setText(url);
		// Add stays disabled while the download runs; its listener below re-enables pause and
		// resumes the task.
		main.downloadAddButton.setEnabled(false);
		main.downloadPauseButton.setEnabled(true);
		main.downloadPauseButton.setOnClickListener(new ActionClickListener(main, 2));
		main.downloadCancelButton.setOnClickListener(new ActionClickListener(main, 1));

		String header = ScreenInfo.headerValues.get(url);
		if (header != null) {
			// Strips one leading "[" and one trailing "]", so "[attachment; filename=a.mp4]"
			// becomes "attachment; filename=a.mp4".
			header = header.replaceAll("^\\[|\\]$", "");
		}
		// guessFileName prefers a filename from the header and otherwise falls back to the URL's
		// last path segment.
		String fileName = URLUtil.guessFileName(url, header, null);
		File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// Ensures the folder exists before the download writes into it; mkdirs does nothing when
		// it already exists.
		folder.mkdirs();
		ObjectHolder owner = new ObjectHolder();
		owner.value = main;
		DownloadTask task = DownloadTasks.start(url, folder.getPath(), fileName, new DownloadListener2(owner));
		main.downloadAddButton.setOnClickListener(v -> {
			main.downloadAddButton.setEnabled(false);
			main.downloadPauseButton.setEnabled(true);
			main.downloadPanel.setVisibility(View.VISIBLE);
			DownloadTasks.resume(task);
		});
	}
}
