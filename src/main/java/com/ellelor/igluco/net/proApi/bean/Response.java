/*
 * Generic envelope for each response of this API. ResultMessage holds the result code as a string,
 * ReturnValue holds a typed payload, and there are three more fields. Gson fills it for "100"
 * bodies; otherwise CustomResponseConverter builds it with the chained setters.
 */
package com.ellelor.igluco.net.proApi.bean;

public class Response<T> {

    private int QueueNum;
    private String Result;
    /**
     * Both the converter and ResponseTransformer treat "100" as success; for "208" the converter
     * keeps the payload.
     */
    private String ResultMessage;
    /**
     * Holds the typed payload only after a Gson parse. On the hand-built path it is null or a raw
     * org.json value.
     */
    private T ReturnValue;
    private long TS;

    public int getQueueNum() {
        return QueueNum;
    }

    public String getResult() {
        return Result;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public T getReturnValue() {
        return ReturnValue;
    }

    public long getTS() {
        return TS;
    }

    /**
     * Setters return the raw type so calls can be chained; the chain loses T, which is why the
     * converter casts its result.
     */
    public Response setQueueNum(int queueNum) {
        this.QueueNum = queueNum;
        return this;
    }

    public Response setResult(String result) {
        this.Result = result;
        return this;
    }

    public Response setResultMessage(String resultMessage) {
        this.ResultMessage = resultMessage;
        return this;
    }

    public Response setReturnValue(T returnValue) {
        this.ReturnValue = returnValue;
        return this;
    }

    public Response setTS(long TS) {
        this.TS = TS;
        return this;
    }

    @Override
    public String toString() {
        return "Response{" +
                "QueueNum=" + QueueNum +
                ", Result='" + Result + '\'' +
                ", ResultMessage='" + ResultMessage + '\'' +
                ", ReturnValue=" + ReturnValue +
                ", TS=" + TS +
                '}';
    }
}
