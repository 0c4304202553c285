/*
 * Stand-in for OkHttp's client: its published jar lacks the member names GDPRActivity calls.
 * Requests go out over java.net.HttpURLConnection (see Call).
 */
package okhttp3;

import java.util.concurrent.TimeUnit;

public class OkHttpClient {
	final int connectTimeoutMillis;
	final int readTimeoutMillis;

	OkHttpClient(Builder builder) {
		connectTimeoutMillis = builder.connectTimeoutMillis;
		readTimeoutMillis = builder.readTimeoutMillis;
	}

	public Call newCall(Request request) {
		return new Call(this, request);
	}

	public static class Builder {
		private int connectTimeoutMillis = 10000;
		private int readTimeoutMillis = 10000;

		/** Connect timeout. */
		public Builder a(long timeout, TimeUnit unit) {
			// No range check; OkHttp rejects negative or too large timeouts.
			connectTimeoutMillis = (int) unit.toMillis(timeout);
			return this;
		}

		/** Read timeout. */
		public Builder b(long timeout, TimeUnit unit) {
			readTimeoutMillis = (int) unit.toMillis(timeout);
			return this;
		}

		/** Build. */
		public OkHttpClient a() {
			return new OkHttpClient(this);
		}
	}
}
