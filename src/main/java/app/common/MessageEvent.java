/*
 * An immutable event value; building it from a code alone leaves data null.
 */
package app.common;

/** What parts of the app post on EventBus: a code, and data with some codes. */
public final class MessageEvent {

	public final int code;
	public final Object data;

	public MessageEvent(int code) {
		this(code, null);
	}

	public MessageEvent(int code, Object data) {
		this.code = code;
		this.data = data;
	}
}
