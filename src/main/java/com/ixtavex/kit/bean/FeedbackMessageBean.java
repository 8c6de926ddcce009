/*
 * Immutable holder for a single integer feedback message type.
 */
package com.ixtavex.kit.bean;

public class FeedbackMessageBean {

    private int type;

    public FeedbackMessageBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
