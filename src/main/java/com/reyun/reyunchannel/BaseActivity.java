/*
 * Adds nothing to Activity; subclasses get its behaviour unchanged.
 */
package com.reyun.reyunchannel;

import android.app.Activity;

public class BaseActivity extends Activity {
}
