/*
 * A mutable record of one download, shared between the pool thread that runs it and the UI. The
 * final fields fix its source, target and listener. written counts progress, and the active,
 * pauseRequested and done flags are read and changed under the task's own lock.
 */
package app.download;

import app.transfer.TransferListener;

/** One download: where it comes from, where it goes and how far it got. */
public final class DownloadTask {

	public final String url;
	public final String path;
	/**
	 * When true, path is a folder and fileName names the file inside it; DownloadTasks.start
	 * always passes true.
	 */
	public final boolean pathIsDirectory;
	public final String fileName;
	public final TransferListener listener;
	public final Info info = new Info();

	/** Bytes written to the file so far. */
	public volatile long written;
	/** Guarded by this task. */
	public boolean active;
	public boolean pauseRequested;
	public boolean done;

	public DownloadTask(String url, String path, boolean pathIsDirectory, String fileName, TransferListener listener) {
		this.url = url;
		this.path = path;
		this.pathIsDirectory = pathIsDirectory;
		this.fileName = fileName;
		this.listener = listener;
	}

	public static final class Info {
		public final Stats stats = new Stats();
	}

	public static final class Stats {
		/** The whole file's size in KB, once the server tells it. */
		public volatile long sizeKb;
	}
}
