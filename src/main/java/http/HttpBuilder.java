/*
 * Holds the timeouts, cookie store and socket factory that HttpInterceptor applies to each
 * connection.
 */
package http;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import support.CookieStore;

/** The settings that downloads open their connections with. */
public final class HttpBuilder {

	/** Timeouts in milliseconds. */
	public int readTimeout;
	public int writeTimeout;
	public int connectTimeout;
	public CookieStore cookieStore;
	public SSLSocketFactory sslSocketFactory;

	/**
	 * Converts a duration to whole milliseconds as an int, so 30 SECONDS gives 30000.
	 */
	public static int durationMillis(long duration, TimeUnit unit) {
		return (int) unit.toMillis(duration);
	}

	/**
	 * Returns this so settings can be chained.
	 */
	public HttpBuilder sslSocketFactory(SSLSocketFactory factory) {
		this.sslSocketFactory = factory;
		return this;
	}
}
