/*
 * Names three operation kinds, with no data beyond each constant.
 */
package com.lordalia.app.health.checkapp.model;

public enum IxdadexComTypes {
    Register,
    Delete,
    Transfer
}
