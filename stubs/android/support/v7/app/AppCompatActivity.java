/*
 * Stand-in for the support library's AppCompatActivity, which the reachable registries do not
 * serve: the app's activities use nothing of it beyond android.app.Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
