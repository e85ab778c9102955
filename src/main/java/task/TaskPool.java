/*
 * Limits how many downloads run at once. submit hands a task to the pipeline while fewer than max
 * run, and queues it otherwise. finished, which the pipeline calls when a task ends, frees the
 * slot and submits the oldest waiting task.
 */
package task;

import java.util.ArrayDeque;

import app.download.DownloadTask;
import flow.Pipeline;

/** Runs up to max downloads at once through its pipeline; the others wait their turn. */
public final class TaskPool {

	public final int max;
	public final Pipeline pipeline;
	private final ArrayDeque<DownloadTask> waiting = new ArrayDeque<>();
	private int running;

	public TaskPool(int max, Pipeline pipeline) {
		this.max = max;
		this.pipeline = pipeline;
	}

	public synchronized void submit(DownloadTask task) {
		if (running >= max) {
			waiting.add(task);
			pipeline.report(task.listener::onQueued);
			return;
		}
		running++;
		pipeline.run(task, this);
	}

	public synchronized void finished(DownloadTask task) {
		running--;
		DownloadTask next = waiting.poll();
		if (next != null) {
			// With max 1, a finishing task drops running to 0 and the next task takes the slot.
			// The lock is reentrant, so calling submit here is allowed.
			submit(next);
		}
	}
}
