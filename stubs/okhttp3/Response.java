/*
 * Stand-in for OkHttp's Response, with the member names GDPRActivity calls.
 */
package okhttp3;

public class Response {
	private final int code;
	private final ResponseBody body;

	Response(int code, ResponseBody body) {
		this.code = code;
		this.body = body;
	}

	/** Whether the HTTP status is 2xx. */
	public boolean isSuccessful() {
		return code >= 200 && code < 300;
	}

	/** Body. */
	public ResponseBody d() {
		return body;
	}
}
