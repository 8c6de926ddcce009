/*
 * Holds one server response: a queue number, a result string, its message, a payload typed by T,
 * and a timestamp, with no accessors shown and toString as the only behaviour.
 */
package com.ixtavex.kit.network.response;

/**
 * 通用响应类
 * 用于封装服务器返回的响应数据
 * @param <T> 响应数据的类型
 */
public class CommonResponse<T> {

    /** 队列号 */
    private int QueueNum;
    /** 请求结果 */
    private String Result;
    /** 请求结果描述信息 */
    private String ResultMessage;
    /** 实际返回的数据，类型由泛型参数T决定 */
    private T ReturnValue;
    /** 时间戳 */
    private long TS;

    /**
     * 重写toString方法，用于输出响应对象的字符串表示
     */
    @Override
    public String toString() {
        // ReturnValue prints through its own toString, and a null String field prints as null.
        return "Response{" +
                "QueueNum=" + QueueNum +
                ", Result='" + Result + '\'' +
                ", ResultMessage='" + ResultMessage + '\'' +
                ", ReturnValue=" + ReturnValue +
                ", TS=" + TS +
                '}';
    }
}
