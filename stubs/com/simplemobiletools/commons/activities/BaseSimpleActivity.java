package com.simplemobiletools.commons.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for Simple-Commons' BaseSimpleActivity, the base of the file manager's screens (also
 * the app's app.activities.BaseActivity and app.common.base.BaseActivity).
 */
public class BaseSimpleActivity extends AppCompatActivity {
    /** While set, ItemsFragment opens no path. */
    public boolean isAskingPermissions;
}
