/*
 * A plain holder whose three public fields are set by the constructor and can be reassigned
 * directly.
 */
package com.lordalia.app.health.checkapp.model;

/**
 * A tile of the home screen: its name, its picture and the title shown under it.
 */
public class Home {

    public String name;
    public int imageId;
    public String title;

    public Home(String name, int imageId, String title) {
        this.name = name;
        this.imageId = imageId;
        this.title = title;
    }
}
