package com.evdetor.brickclassicfallingblocks;

import android.support.v7.app.AppCompatActivity;

/**
 * The intro screen that SplashActivity and GDPRActivity open once the consent checks are done.
 */
public class IntroActivity extends AppCompatActivity {
}
