// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.bean.scene;

import java.util.List;

public class SceneBean {
    public String id;
    public String name;
    public String background;
    public List<SceneCondition> conditions;
    public List<SceneTask> actions;
    public int matchType;
    public boolean enabled;

    /**
     * This is the only getter here; the SDK's SceneBean also has getName, getConditions and
     * getActions.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConditions(List<SceneCondition> conditions) {
        this.conditions = conditions;
    }

    public void setActions(List<SceneTask> actions) {
        this.actions = actions;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }
}
