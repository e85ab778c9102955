/*
 * Opens one HTTP connection per download request with the builder's timeouts, optional socket
 * factory and cookie store, and connects it before returning.
 */
package support;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import http.HttpBuilder;

/** Opens the connections of downloads with HttpBuilder's settings. */
public final class HttpInterceptor {

	public final HttpBuilder builder;

	public HttpInterceptor(HttpBuilder builder) {
		this.builder = builder;
	}

	/** Connects to url, asking for the bytes from offset on when offset is above 0. */
	public HttpURLConnection open(String url, long offset) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// HttpURLConnection treats a timeout of 0 as no timeout, which is what an unset builder
		// field gives.
		connection.setConnectTimeout(builder.connectTimeout);
		connection.setReadTimeout(builder.readTimeout);
		if (connection instanceof HttpsURLConnection && builder.sslSocketFactory != null) {
			((HttpsURLConnection) connection).setSSLSocketFactory(builder.sslSocketFactory);
		}
		if (offset > 0) {
			// For example, offset 100000 sends "bytes=100000-" to ask for the rest of the file.
			// Whether the server honours it shows in the response code the caller checks.
			connection.setRequestProperty("Range", "bytes=" + offset + "-");
		}
		if (builder.cookieStore != null) {
			builder.cookieStore.addTo(connection);
		}
		// Headers, including Range and cookies, must be set before this call. Saving cookies needs
		// the response headers, so it comes after.
		connection.connect();
		if (builder.cookieStore != null) {
			builder.cookieStore.saveFrom(connection);
		}
		return connection;
	}
}
