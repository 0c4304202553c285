/*
 * Stand-in for OkHttp's ResponseBody, with the member name GDPRActivity calls.
 */
package okhttp3;

import java.nio.charset.StandardCharsets;

public class ResponseBody {
	private final byte[] bytes;

	ResponseBody(byte[] bytes) {
		this.bytes = bytes;
	}

	/** The body as a UTF-8 string. */
	public String v() {
		// Ignores any charset in Content-Type, unlike OkHttp.
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
