/*
 * Keeps every started download in a list and hands tasks to
 * GlobalRegistry.sharedPipeline.taskPool. start and pauseAll lock the class, and each task's own
 * lock guards its flags, so pausing and resuming see a consistent active state.
 */
package app.download;

import java.util.ArrayList;
import java.util.List;

import app.transfer.TransferListener;
import config.GlobalRegistry;

/** The downloads started in this run of the app. */
public final class DownloadTasks {

	private static final List<DownloadTask> tasks = new ArrayList<>();

	/** Downloads url into the folder as fileName through the shared pipeline. */
	public static synchronized DownloadTask start(String url, String folder, String fileName, TransferListener listener) {
		DownloadTask task = new DownloadTask(url, folder, true, fileName, listener);
		tasks.add(task);
		// active is set before submitting, so a resume call in between returns early instead of
		// submitting the task twice.
		task.active = true;
		GlobalRegistry.sharedPipeline.taskPool.submit(task);
		return task;
	}

	public static synchronized void pauseAll() {
		for (DownloadTask task : tasks) {
			synchronized (task) {
				if (task.active) {
					task.pauseRequested = true;
				}
			}
		}
	}

	/** Resumes a paused download from where it stopped. */
	public static void resume(DownloadTask task) {
		synchronized (task) {
			// Cleared first even for a running task, so resuming also cancels a pending pause
			// request.
			task.pauseRequested = false;
			if (task.active || task.done) {
				return;
			}
			task.active = true;
		}
		GlobalRegistry.sharedPipeline.taskPool.submit(task);
	}
}
