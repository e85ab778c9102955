/*
 * One eagerly created shared instance wraps a cached pool, which starts threads as needed and
 * reuses idle ones, so tasks never wait behind each other.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The background executor of the app's short tasks. */
public final class TaskExecutor {

	private static final TaskExecutor instance = new TaskExecutor();

	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static TaskExecutor getInstance() {
		return instance;
	}

	public void submit(Runnable task) {
		executor.execute(task);
	}
}
