/*
 * Declares an Activity subclass with no members, so it adds no behavior of its own.
 */
package com.pritalio.tc.ui;

import android.app.Activity;

public class Facebook_old_Activity extends Activity {

}
