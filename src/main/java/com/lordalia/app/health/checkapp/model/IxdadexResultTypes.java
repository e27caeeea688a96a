/*
 * Each result carries a string resource id, so its message text comes from Android resources.
 */
package com.lordalia.app.health.checkapp.model;

import com.lordalia.app.health.checkapp.R;

public enum IxdadexResultTypes {
    Success(R.string.success),
    Failure(R.string.failure),
    ConnectionTimeOut(R.string.connection_timeout);


    public int id;

    IxdadexResultTypes(int id){
        this.id = id;
    }
}
