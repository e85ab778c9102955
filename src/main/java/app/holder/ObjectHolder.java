/*
 * A mutable box for one object, passed where the value may be replaced later.
 */
package app.holder;

public final class ObjectHolder {
	public Object value;
}
