/*
 * Stand-in for OkHttp's Request, with the member names GDPRActivity calls: a GET of one URL.
 */
package okhttp3;

public class Request {
	final String url;

	Request(String url) {
		this.url = url;
	}

	public static class Builder {
		private String url;

		/** URL. */
		public Builder b(String url) {
			this.url = url;
			return this;
		}

		/** Build. */
		public Request a() {
			// OkHttp throws when no URL is set.
			return new Request(url);
		}
	}
}
