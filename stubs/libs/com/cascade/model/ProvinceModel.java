// Stand-in for the cascade demo's ProvinceModel, written for this app.
package com.cascade.model;

/**
 * A 省: name and id.
 */
public class ProvinceModel {
    private final String name;
    private final String id;

    public ProvinceModel(String name, String id) {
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
