// Stand-in for the cascade demo's DistrictModel, written for this app.
package com.cascade.model;

/**
 * A 区/县: name and id.
 */
public class DistrictModel {
    private final String name;
    private final String id;

    public DistrictModel(String name, String id) {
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
