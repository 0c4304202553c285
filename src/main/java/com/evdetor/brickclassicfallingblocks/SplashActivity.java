/*
 * Shows the splash layout and opens the intro straight away unless ConsentDialog's
 * showIfNotAccepted returns true, in which case this activity stays open.
 */
package com.evdetor.brickclassicfallingblocks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evdetor.brickclassicfallingblocks.ui.ConsentDialog;

public class SplashActivity extends AppCompatActivity {
    public void openIntro() {
        Intent mainIntent = new Intent(this, IntroActivity.class);
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ConsentDialog dialog = new ConsentDialog(this);
        if (!dialog.showIfNotAccepted()) {
            openIntro();
        }
    }
}
