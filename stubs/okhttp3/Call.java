/*
 * Stand-in for OkHttp's Call: real HTTP over java.net.HttpURLConnection on a background thread.
 * When the system property okhttp3.base.url is set (for instance http://127.0.0.1:8080), every
 * request goes to that base URL with the request's own path and query kept; unset, the URL is
 * used as written.
 */
package okhttp3;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Call {
	private final OkHttpClient client;
	private final Request request;
	private volatile HttpURLConnection connection;
	private volatile boolean canceled;

	Call(OkHttpClient client, Request request) {
		this.client = client;
		this.request = request;
	}

	/**
	 * Starts a new thread for every enqueue; OkHttp uses its dispatcher's pool and rejects a
	 * second enqueue of the same call.
	 */
	public void enqueue(final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Response response;
				try {
					response = fetch();
				} catch (IOException e) {
					callback.onFailure(Call.this, e);
					return;
				}
				try {
					callback.onResponse(Call.this, response);
				} catch (IOException ignored) {
				}
			}
		}, "OkHttp " + request.url).start();
	}

	public void cancel() {
		canceled = true;
		HttpURLConnection c = connection;
		if (c != null)
			c.disconnect();
	}

	private Response fetch() throws IOException {
		URL url = new URL(request.url);
		String base = System.getProperty("okhttp3.base.url");
		if (base != null)
			url = new URL(base + url.getFile());
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		connection = c;
		if (canceled)
			throw new IOException("Canceled");
		c.setConnectTimeout(client.connectTimeoutMillis);
		c.setReadTimeout(client.readTimeoutMillis);
		try {
			// Any answer counts as a response; error statuses carry their body on the error stream.
			int code = c.getResponseCode();
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			return new Response(code, new ResponseBody(in == null ? new byte[0] : in.readAllBytes()));
		} finally {
			c.disconnect();
		}
	}
}
