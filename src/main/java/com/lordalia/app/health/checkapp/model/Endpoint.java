/*
 * Holds a named endpoint's int state, url and description; getters cover every field except
 * description, and nothing in the class sets them.
 */
package com.lordalia.app.health.checkapp.model;

public class Endpoint {

    private String name;
    private int state;
    private String description;
    private String url;

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}
