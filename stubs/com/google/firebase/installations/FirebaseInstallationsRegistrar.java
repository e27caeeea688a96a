package com.google.firebase.installations;

/**
 * Stand-in for Firebase Installations' registrar (not served here): builds the installations component of an app.
 */
public class FirebaseInstallationsRegistrar {

    public static Object a(o7.c_2 container) {
        return new FirebaseInstallations(container.a(k7.c_2.class));
    }
}
