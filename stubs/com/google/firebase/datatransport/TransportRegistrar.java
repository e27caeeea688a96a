package com.google.firebase.datatransport;

import com.google.android.datatransport.TransportFactory;

/**
 * Stand-in for Firebase's data transport registrar (not served here): builds the transport factory of an app.
 */
public class TransportRegistrar {

    public static Object _lambda$getComponents$0(o7.c_2 container) {
        return new TransportFactory(container.a(k7.c_2.class));
    }
}
