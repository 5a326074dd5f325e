/*
 * An empty activity with no layout or behavior of its own.
 */
package com.ralbelia.activity_setting;

import android.app.Activity;

public class UserPhotoSettingActivity extends Activity {

}
