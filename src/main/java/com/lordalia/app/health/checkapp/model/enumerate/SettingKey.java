/*
 * Names the connection settings by constant. Because name() is the stored key, renaming a constant
 * leaves values saved under the old name unread.
 */
package com.lordalia.app.health.checkapp.model.enumerate;

/**
 * Keys of the connection settings in the default shared preferences; the constant's name() is the
 * preference key.
 */
public enum SettingKey {
    create_bond_option,
    remove_bond_option,
    assist_pairing_dialog,
    auto_pairing,
    auto_enter_the_pin_code,
    pin_code,
    stable_connection,
    stable_connection_wait_time,
    connection_retry,
    connection_retry_delay_time,
    connection_retry_count,
    refresh_use
}
