package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID (not served here): the instance of an app, built from the components the container
 * hands out. No id is fetched from a server.
 */
public class FirebaseInstanceId {
    public final Object app;
    public final Object instanceId;
    public final Object heartBeat;
    public final Object blocking;
    public final Object transport;

    public FirebaseInstanceId(Object app, Object instanceId, Object heartBeat, Object blocking, Object transport) {
        this.app = app;
        this.instanceId = instanceId;
        this.heartBeat = heartBeat;
        this.blocking = blocking;
        this.transport = transport;
    }
}
