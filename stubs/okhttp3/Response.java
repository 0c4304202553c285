/*
 * Stand-in for OkHttp's Response, with the member name GDPRActivity calls.
 */
package okhttp3;

public class Response {
	private final ResponseBody body;

	Response(ResponseBody body) {
		this.body = body;
	}

	/** Body. */
	public ResponseBody d() {
		return body;
	}
}
