/*
 * Holds the one pipeline that downloads share, built with a single thread.
 */
package config;

import flow.Pipeline;

/** What the app shares between its parts: the pipeline that downloads are handed to. */
public final class GlobalRegistry {
	public static final Pipeline sharedPipeline = new Pipeline(1);
}
