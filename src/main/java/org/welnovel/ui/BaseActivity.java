package org.welnovel.ui;

import android.app.Activity;

/**
 * The base of the app's plain activities that stand outside the fragment stack (as the digital
 * currency transfer page, a web page of its own window). It adds nothing to Activity: its
 * subclasses set their own content and close themselves with finish().
 */
public class BaseActivity extends Activity {
}
