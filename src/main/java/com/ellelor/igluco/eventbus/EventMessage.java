/*
 * Generic event envelope posted through EventBusUtils.postEvent, holding a tag naming the sender,
 * an integer code the receiver acts on, and a payload of type T; the constructor sets only the
 * tag, code starts at 0 and the payload stays null.
 */
package com.ellelor.igluco.eventbus;

/**
 * event
 */

public class EventMessage<T> {
    /**
     * 用于区分谁发布的消息
     */
    private String msgTag;

    /**
     * 接收方处理消息的标志,相当于一种约定。
     */
    private int code;

    /**
     * 接受的消息对象
     */
    private T event;

    /**
     * 构造函数
     * @param msgTag 标签
     */
    public EventMessage(String msgTag) {
        this.msgTag = msgTag;
        this.code = 0;
    }

    public String getMsgTag() {
        return msgTag;
    }

    /**
     * toString()方法在 eventBus中print对象时，会默认调用。
     */
    @Override
    public String toString() {
        return "EventMessage{" +
                "code=" + code +
                ", msgTag='" + msgTag + '\'' +
                ", event=" + event +
                '}';
    }
}
