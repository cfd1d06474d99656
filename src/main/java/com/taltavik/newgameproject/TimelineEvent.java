/*
 * Holds one property change for a named entity: the start value a controller applies on
 * deactivation and the end value it applies on activation.
 */
package com.taltavik.newgameproject;

import com.taltavik.core.Entity;
import com.taltavik.core.GameMap;

public class TimelineEvent {
    private String objectName;
    private String property;

    private float startValue;
    private float endValue;

    public void setObjectName(String value) {
        objectName = value;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setProperty(String value) {
        property = value;
    }

    public String getProperty() {
        return property;
    }

    public void setStartValue(float value) {
        startValue = (value);
    }

    public float getStartValue() {
        return startValue;
    }

    public void setEndValue(float value) {
        endValue = (value);
    }

    public float getEndValue() {
        return endValue;
    }

    /**
     * Looks the entity up again on every call, and needs GameMap.entityLookup to be non-null.
     */
    public Entity getTarget() {
        return GameMap.entityLookup.findEntity(objectName);
    }
}
