/*
 * Thin static wrappers over the default EventBus instance, so every caller shares one bus:
 * observers register and unregister through it, and postEvent publishes an EventMessage to
 * registered subscribers that accept that type.
 */
package com.ellelor.igluco.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBusUtils
 */
public class EventBusUtils {

    /**
     * 是否已经注册
     * @param observer
     */
    public static boolean isRegistered(Object observer){

        return EventBus.getDefault().isRegistered(observer);
    }

    /**
     * 取消注册
     * @param observer
     */
    public static void unregister(Object observer){

        EventBus.getDefault().unregister(observer);
    }

    /**
     * 注册
     * @param observer
     */
    public static void register(Object observer) {

        EventBus.getDefault().register(observer);
    }

    /**
     * 发送数据
     * @param eventMessage
     */
    public static void postEvent(EventMessage eventMessage){

        EventBus.getDefault().post(eventMessage);
    }
}
