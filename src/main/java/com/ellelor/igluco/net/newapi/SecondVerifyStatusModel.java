/*
 * Carries the second-verification state for one phone device: two int flags, Status and
 * ChangeUserNameStatus, both 0 by default, and a list of country entries named
 * NeedSecondVerifyCounties.
 */
package com.ellelor.igluco.net.newapi;

import java.util.List;

public class SecondVerifyStatusModel {
    private  int Status = 0;
    /**
     * Null until set. The getter returns this same list rather than a copy, so changes made
     * through it alter the model.
     */
    private List<String> NeedSecondVerifyCounties;
    private int ChangeUserNameStatus = 0;

    public int getChangeUserNameStatus() {
        return ChangeUserNameStatus;
    }

    public List<String> getNeedSecondVerifyCounties() {
        return NeedSecondVerifyCounties;
    }

    public int getStatus() {
        return Status;
    }

    public void setChangeUserNameStatus(int changeUserNameStatus) {
        ChangeUserNameStatus = changeUserNameStatus;
    }

    public void setNeedSecondVerifyCounties(List<String> needSecondVerifyCounties) {
        NeedSecondVerifyCounties = needSecondVerifyCounties;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
