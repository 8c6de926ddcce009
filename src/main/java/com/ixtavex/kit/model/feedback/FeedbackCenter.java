/*
 * Holds the feedback module's data as static fields in one process-wide store. It covers device
 * details, user details and app details, which callers set and other code reads through static
 * getters. init fills the user and app fields plus channel and ticketField. addDeviceData fills
 * the device fields plus channel and ticketField, and both methods log what they store. setChannel
 * clears the device data first, so call order matters. The class implements Serializable but has
 * only static fields, and Java serialization does not write static fields, so a serialized
 * instance carries none of this data.
 */
package com.ixtavex.kit.model.feedback;

import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.Serializable;

/**
 * Feedback 模块中必要数据中心
 */
public class FeedbackCenter implements Serializable {




    /**
     * 设备信息
     */
    /*型号*/
    private static String level1;
    /*二级名称*/
    private static String level2;
    /*名称*/
    private static String deviceModel;
    /*固件版本*/
    private static String fv;
    /*硬件版本*/
    private static String hv;
    /*设备类型*/
    private static String deviceType;
    /*设备mac地址*/
    private static String mac;
    /*设备 ticket 分类*/
    private static String ticketField;
    /*设备分类渠道*/
    private static String channel;

    /**
     * These two lists are changed only by their own setters. Neither init, addDeviceData nor
     * clearDeviceData touches them.
     */
    private static String levelTwoList;
    private static String deviceList;

    /**
     * 用户信息
     */
    private static String userId;
    /**
     * The user fields are null until init or their own setters run.
     */
    private static String account;
    private static String name;

    /**
     * App信息
     */
    private static String appId;
    /**
     * The app fields come from init or from their individual setters, and nothing here clears
     * them.
     */
    private static String appVersion;
    private static String env;
    private static String userNation;
    private static String appModel;
    private static String phoneOs;


    /**
     * 设置appId
     */
    public static void setAppId(String appId) {
        FeedbackCenter.appId = appId;
    }

    /**
     * 设置env
     */
    public static void setEnv(String env) {
        FeedbackCenter.env = env;
    }

    /**
     * 设置渠道
     */
    public static void setChannel(String channel) {
        // The device fields are cleared before the channel is stored. For example,
        // addDeviceData("A","M",...,"c1","t1") followed by setChannel("c2") leaves level1 as "",
        // channel as "c2" and ticketField as "t1".
        clearDeviceData();
        FeedbackCenter.channel = channel;
    }
    /**
     * 设置二级名称
     */
    public static void setLevel2(String level2) {
        FeedbackCenter.level2 = level2;
    }

    /**
     * 设置deviceModel
     */
    public static void setDeviceModel(String deviceModel) {
        FeedbackCenter.deviceModel = deviceModel;
    }

    /**
     * 设置fv(固件版本)
     */
    public static void setFv(String fv) {
        FeedbackCenter.fv = fv;
    }

    /**
     * 设置hv(硬件版本)
     */
    public static void setHv(String hv) {
        FeedbackCenter.hv = hv;
    }
    /**
     * 设置deviceType
     */
    public static void setDeviceType(String deviceType) {
        FeedbackCenter.deviceType = deviceType;
    }

    /**
     * 设置设备mac地址
     */
    public static void setMac(String mac) {
        FeedbackCenter.mac = mac;
    }

    /**
     * 设置帐号
     */
    public static void setAccount(String account) {
        FeedbackCenter.account = account;
    }

    /**
     * 设置名称
     */
    public static void setName(String name) {
        FeedbackCenter.name = name;
    }

    /**
     * 设置用户id
     */
    public static void setUserId(String userId) {
        FeedbackCenter.userId = userId;
    }

    /**
     * 设置APP版本
     */
    public static void setAppVersion(String appVersion) {
        FeedbackCenter.appVersion = appVersion;
    }

    /**
     * 设置userNation
     */
    public static void setUserNation(String userNation) {
        FeedbackCenter.userNation = userNation;
    }

    /**
     * 设置app model
     */
    public static void setAppModel(String appModel) {
        FeedbackCenter.appModel = appModel;
    }

    /**
     * 设置phoneOs
     */
    public static void setPhoneOs(String phoneOs) {
        FeedbackCenter.phoneOs = phoneOs;
    }

    /**
     * 设置ticketField
     */
    public static void setTicketField(String ticketField) {
        FeedbackCenter.ticketField = ticketField;
    }

    /**
     * Unlike setChannel, this setter does not clear the other device fields.
     */
    public static void setLevel1(String level1) {
        FeedbackCenter.level1 = level1;
    }



    /**
     * 设置一级名称及设备相关数据
     */
    public static void addDeviceData(String level1,String deviceModel,String fv,String hv,String deviceType,String mac , String channel, String ticketField){
        // level2 is not part of this call, so any earlier level2 survives unless clearDeviceData
        // or setLevel2 replaces it.
        FeedbackCenter.level1 = level1;
        FeedbackCenter.deviceModel = deviceModel;
        FeedbackCenter.fv = fv;
        FeedbackCenter.hv = hv;
        FeedbackCenter.deviceType = deviceType;
        FeedbackCenter.mac = mac;
        FeedbackCenter.channel = channel;
        FeedbackCenter.ticketField = ticketField;
        AndonLogUtils.debug("FeedbackCenter::addDeviceData",
                "level1:"+level1
                        +",deviceModel:"+deviceModel
                        +",fv:"+fv
                        +",hv:"+hv
                        +",deviceType:"+deviceType
                        +",mac:"+mac
                        +",channel:"+channel
                        +",ticketField:"+ticketField);
    }

    /**
     * 清空设备信息相关数据
     */
    public static void clearDeviceData(){
        // Device fields are reset to empty strings, not null. Channel, ticketField and the two
        // lists keep their values.
        FeedbackCenter.level1 = "";
        FeedbackCenter.level2 = "";
        FeedbackCenter.deviceModel = "";
        FeedbackCenter.fv = "";
        FeedbackCenter.hv = "";
        FeedbackCenter.deviceType = "";
        FeedbackCenter.mac = "";
    }

    /**
     * 此方法用于初始化数据
     */
    public static void init(String userId, String appVersion, String account,
                            String name, String appId, String env,
                            String channel, String userNation, String appModel,
                            String phoneOs, String ticketField) {
        // channel and ticketField are also written by addDeviceData, so whichever of the two
        // methods runs last decides their values.
        FeedbackCenter.userId = userId;
        FeedbackCenter.appVersion = appVersion;
        FeedbackCenter.account = account;
        FeedbackCenter.name = name;
        FeedbackCenter.appId = appId;
        FeedbackCenter.env = env;
        FeedbackCenter.channel = channel;
        FeedbackCenter.userNation = userNation;
        FeedbackCenter.appModel = appModel;
        FeedbackCenter.phoneOs = phoneOs;
        FeedbackCenter.ticketField = ticketField;

        AndonLogUtils.debug("FeedbackCenter::init",
                "userId:"+userId
                        +",appVersion:"+appVersion
                        +",account:"+account
                        +",name:"+name
                        +",appId:"+appId
                        +",env:"+env
                        +",channel:"+channel
                        +",appModel:"+appModel
                        +",userNation:"+userNation
                        +",phoneOs:"+phoneOs
                        +",ticketField:"+ticketField);
    }

    /**
     * Returns null before init or setUserId has run.
     */
    public static String getUserId() {
        return userId;
    }

    public static String getAccount() {
        return account;
    }

    public static String getName() {
        return name;
    }


    public static String getAppId() {
        return appId;
    }

    public static String getEnv() {
        return env;
    }


    public static String getUserNation() {
        return userNation;
    }

    public static String getAppModel() {
        return appModel;
    }

    public static String getPhoneOs() {
        return phoneOs;
    }

    /**
     * Holds the value from the latest of init, addDeviceData or setChannel.
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * Returns null before any device data is set, and an empty string after clearDeviceData.
     */
    public static String getLevel1() {
        return level1;
    }

    /**
     * Only setLevel2 and clearDeviceData write this value.
     */
    public static String getLevel2() {
        return level2;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static String getFv() {
        return fv;
    }

    public static String getHv() {
        return hv;
    }

    public static String getDeviceType() {
        return deviceType;
    }

    public static String getMac() {
        return mac;
    }

    /**
     * Not reset by clearDeviceData. Only init, addDeviceData or setTicketField change it.
     */
    public static String getTicketField() {
        return ticketField;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns null until setLevelTwoList is called, because nothing else assigns it.
     */
    public static String getLevelTwoList() {
        return levelTwoList;
    }

    public static void setLevelTwoList(String levelTwoList) {
        FeedbackCenter.levelTwoList = levelTwoList;
    }

    public static String getDeviceList() {
        return deviceList;
    }

    public static void setDeviceList(String deviceList) {
        FeedbackCenter.deviceList = deviceList;
    }
}
