// Stand-in for the cascade demo's Areas, written for this app.
package com.cascade.service;

/**
 * One area read from the areas XML: name, own id and the id of the area it belongs to.
 */
public class Areas {
    private final String name;
    private final String areaid;
    private final String parentid;

    public Areas(String name, String areaid, String parentid) {
        this.name = name;
        this.areaid = areaid;
        this.parentid = parentid;
    }

    public String getName() {
        return name;
    }

    public String getAreaid() {
        return areaid;
    }

    public String getParentid() {
        return parentid;
    }
}
