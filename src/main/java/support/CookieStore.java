/*
 * Carries cookies between connections with a CookieManager that accepts every cookie and keeps
 * them in its default in-memory store. saveFrom records what a response set, and addTo adds the
 * matching cookies to a later request. addTo must run before the connection connects and saveFrom
 * after, as HttpInterceptor does.
 */
package support;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Keeps the cookies that responses set and sends them back with later requests. */
public final class CookieStore {

	private final CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	public void addTo(HttpURLConnection connection) throws IOException {
		// The empty map means no existing request headers are taken into account. The result maps
		// header names to the cookie values to send.
		Map<String, List<String>> cookies = manager.get(uriOf(connection), Collections.emptyMap());
		for (Map.Entry<String, List<String>> header : cookies.entrySet()) {
			for (String value : header.getValue()) {
				connection.addRequestProperty(header.getKey(), value);
			}
		}
	}

	public void saveFrom(HttpURLConnection connection) throws IOException {
		manager.put(uriOf(connection), connection.getHeaderFields());
	}

	private static URI uriOf(HttpURLConnection connection) throws IOException {
		try {
			return connection.getURL().toURI();
		} catch (URISyntaxException e) {
			// A URL that is not a valid URI surfaces as an IOException, so callers handle one
			// exception type.
			throw new IOException(e);
		}
	}
}
