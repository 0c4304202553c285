/*
 * Stand-in for OkHttp's Callback: told on the call's background thread how the request ended.
 */
package okhttp3;

import java.io.IOException;

public interface Callback {
	void onFailure(Call call, IOException e);

	void onResponse(Call call, Response response) throws IOException;
}
