package com.ixtavex.kit.event;

/**
 * Pairs a string tag with an optional payload of any type. The code field starts at 100 and
 * neither constructor changes it.
 */
public class PluginEventMessage<T> {
    private int code = 100;

    private String msgTag;

    private T event;

    public PluginEventMessage(String msgTag, T event) {
        this.msgTag = msgTag;
        this.event = event;
    }

    /**
     * Leaves the event null, which toString prints as event=null.
     */
    public PluginEventMessage(String msgTag) {
        this.msgTag = msgTag;
    }

    @Override
    public String toString() {
        return "EventMessage{" +
                "code=" + code +
                ", msgTag='" + msgTag + '\'' +
                ", event=" + event +
                '}';
    }
}
