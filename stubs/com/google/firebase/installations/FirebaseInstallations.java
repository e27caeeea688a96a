package com.google.firebase.installations;

/**
 * Stand-in for Firebase Installations (not served here): the installation of an app. Nothing is registered with a server.
 */
public class FirebaseInstallations {
    public final k7.c_2 app;

    public FirebaseInstallations(k7.c_2 app) {
        this.app = app;
    }
}
