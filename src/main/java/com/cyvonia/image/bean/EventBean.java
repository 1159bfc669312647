/*
 * Pairs a type tag with an untyped payload; receivers must check type before casting object.
 */
package com.cyvonia.image.bean;

/**
 * EventBus 事件：type "1" 时 object 为图片路径，"2" 时为 IdentificationCallbackBean
 */
public class EventBean {
    private String type;
    private Object object;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
