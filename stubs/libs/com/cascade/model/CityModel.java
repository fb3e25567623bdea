// Stand-in for the cascade demo's CityModel, written for this app.
package com.cascade.model;

/**
 * A 市: name and id.
 */
public class CityModel {
    private final String name;
    private final String id;

    public CityModel(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
