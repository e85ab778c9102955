package holder;

/** The lock that the app's start takes its context under. */
public final class DefaultHolder {
	public static final Object lock = new Object();
}
