package com.cydaria.smartaquariumpro.bean;

/**
 * EventBus message: a key that says what happened and the object that goes with it.
 */
public class EventBusBean<T> {
    private String key;
    private T object;

    public EventBusBean(String key, T object) {
        this.key = key;
        this.object = object;
    }

    public String getKey() {
        return key;
    }

    public T getObject() {
        return object;
    }
}
