/*
 * Value for one chosen skill, set only through the constructor because it has no setters.
 */
package com.MELNENIX.example.sunxiuuser.moudle;

/**
 * One chosen skill: its group (parentId), its id, sub and name.
 */
public class SkillInfoBean {

    private String parentId;
    private String id;
    /**
     * Stored, but it has no getter, so nothing can read it back.
     */
    private String sub;
    private String name;

    public SkillInfoBean(String parentId, String id, String sub, String name) {
        this.parentId = parentId;
        this.id = id;
        this.sub = sub;
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
