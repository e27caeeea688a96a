/*
 * Adds nothing to BaseActivity except defaultValue, a constant 0.
 */
package com.lordalia.app.health.checkapp.activity.child;

import base.BaseActivity;

/**
 * Base of the screens that talk to a Bluetooth device.
 */
public abstract class BluetoothActivity extends BaseActivity {
    public static final int defaultValue = 0;
}
