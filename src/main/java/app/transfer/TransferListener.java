/*
 * The callbacks a download reports through. DownloadTasks.start takes one per task, and onProgress
 * and onCompleted also pass the task itself.
 */
package app.transfer;

import app.download.DownloadTask;

/** What a download reports, on the main thread. */
public abstract class TransferListener {

	public abstract void onQueued();

	public abstract void onStarted();

	public abstract void onProgress(DownloadTask task, int writtenBytes, int totalBytes);

	public abstract void onPaused();

	public abstract void onResumed();

	public abstract void onRetry();

	public abstract void onStopped();

	public abstract void onCompleted(DownloadTask task);
}
