package com.tt.radio;

import android.app.Activity;

/**
 * The player's base screen.
 */
public class BaseActivity extends Activity {
}
