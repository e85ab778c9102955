/*
 * Runs downloads on a lazily created fixed thread pool and streams each one to disk. TaskPool
 * calls run, which queues download on a worker. download opens the connection through interceptor,
 * resumes or restarts the file, copies it while checking for a pause, and posts every listener
 * callback to the main thread through report. However a download ends, the pool's finished is
 * called so its slot frees up. The interceptor field must be set before the first run.
 */
package flow;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.DownloadTask;
import app.transfer.TransferListener;
import support.HttpInterceptor;
import task.TaskPool;

/** Runs downloads on its threads: the interceptor opens each, and the bytes go to the task's file. */
public final class Pipeline {

	public TaskPool taskPool;
	public String source;
	public HttpInterceptor interceptor;
	public File target;
	public TransferListener listener;

	public final int threads;
	private ExecutorService executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public Pipeline(int threads) {
		this.threads = threads;
	}

	/** Hands a callback to the main thread. */
	public void report(Runnable callback) {
		mainHandler.post(callback);
	}

	/**
	 * Synchronized so two callers cannot each create an executor.
	 */
	public synchronized void run(DownloadTask task, TaskPool pool) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threads);
		}
		executor.execute(() -> {
			try {
				download(task);
			} catch (IOException e) {
				// An IO failure stops the task: it is marked inactive and the listener hears
				// onStopped.
				synchronized (task) {
					task.active = false;
				}
				report(task.listener::onStopped);
			} finally {
				// Runs after success, pause and failure alike, so the pool can start its next
				// waiting task.
				pool.finished(task);
			}
		});
	}

	private void download(DownloadTask task) throws IOException {
		TransferListener listener = task.listener;
		long offset = task.written;
		HttpURLConnection connection = interceptor.open(task.url, offset);
		// A resume needs both a saved offset and a 206 answer. A server that ignores Range and
		// answers 200 sends the whole file, so the count restarts at 0 and the file is overwritten
		// instead of appended to.
		boolean resumed = offset > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
		if (!resumed) {
			task.written = 0;
		}
		long length = connection.getContentLength();
		// With a known length the total includes the bytes already on disk: 100_000 written plus a
		// 200_000-byte rest gives 300_000 and a sizeKb of 292. An unknown length gives -1 and a
		// sizeKb of 0.
		long total = length < 0 ? -1 : task.written + length;
		task.info.stats.sizeKb = Math.max(total, 0) / 1024;
		report(resumed ? listener::onResumed : listener::onStarted);
		File file = new File(task.path, task.fileName);
		long lastReport = 0;
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, resumed)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				task.written += n;
				synchronized (task) {
					// The pause flag is read after each buffer is written, so a paused file keeps
					// every byte received and task.written matches its length for the next resume.
					if (task.pauseRequested) {
						task.pauseRequested = false;
						task.active = false;
						report(listener::onPaused);
						return;
					}
				}
				long now = System.currentTimeMillis();
				// Progress is posted at most once per 200 ms; the call after the loop posts the
				// final count.
				if (now - lastReport >= 200) {
					lastReport = now;
					reportProgress(task, total);
				}
			}
		} finally {
			connection.disconnect();
		}
		reportProgress(task, total);
		synchronized (task) {
			task.active = false;
			task.done = true;
		}
		report(() -> listener.onCompleted(task));
	}

	private void reportProgress(DownloadTask task, long total) {
		// written is copied now, so the posted callback shows the count as it was when reported,
		// not when the callback runs.
		int written = (int) task.written;
		report(() -> task.listener.onProgress(task, written, (int) total));
	}
}
