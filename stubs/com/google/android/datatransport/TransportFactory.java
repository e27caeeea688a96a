package com.google.android.datatransport;

/**
 * Stand-in for Google's data transport factory (not served here): the transport of an app's Firebase events. Nothing is
 * sent here.
 */
public class TransportFactory {
    public final k7.c_2 app;

    public TransportFactory(k7.c_2 app) {
        this.app = app;
    }
}
