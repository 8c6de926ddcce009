/*
 * Gson model for one feature flag from the feature-flag list call. It holds the flag's id, key,
 * name, resource type and resource, status and lock state, creation time, and two further ints. It
 * has only plain getters and setters and a toString that prints every field.
 */
package com.ellelor.igluco.net.proApi.bean;

/**
 * 特性标志
 */
public class FeatureFlagBean {
    /**
     * Under Gson's default naming each field name is the JSON key, so capitalisation matters and
     * renaming a field changes which key fills it.
     */
    private int FeatureId;  // 特性 ID
    private String FeatureKey;  // 特性标志关键字
    private String FeatureName; // 特性标志名称
    private int ResourceType;   // 特性标志资源类型
    /**
     * Kept as the raw string from the response, not parsed into a date.
     */
    private String CreateTime;  // 创建时间
    private int LastVersion;
    /**
     * Status and Locked stay 0 when their key is missing, because Gson leaves absent fields at
     * their defaults, so a missing key looks the same as an explicit 0.
     */
    private int Status; // 状态
    private int Locked; // 锁定状态
    private String Resource;    // 资源
    /**
     * Unlike the other fields this one is lower-case, so under default naming it reads a
     * lower-case key.
     */
    private int show;

    public String getCreateTime() {
        return CreateTime;
    }

    public int getFeatureId() {
        return FeatureId;
    }

    public String getFeatureKey() {
        return FeatureKey;
    }

    public String getFeatureName() {
        return FeatureName;
    }

    public int getLastVersion() {
        return LastVersion;
    }

    public int getLocked() {
        return Locked;
    }

    public String getResource() {
        return Resource;
    }

    public int getResourceType() {
        return ResourceType;
    }

    public int getShow() {
        return show;
    }

    public int getStatus() {
        return Status;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setFeatureId(int featureId) {
        FeatureId = featureId;
    }

    public void setFeatureKey(String featureKey) {
        FeatureKey = featureKey;
    }

    public void setFeatureName(String featureName) {
        FeatureName = featureName;
    }

    public void setLastVersion(int lastVersion) {
        LastVersion = lastVersion;
    }

    public void setLocked(int locked) {
        Locked = locked;
    }

    public void setResource(String resource) {
        Resource = resource;
    }

    public void setResourceType(int resourceType) {
        ResourceType = resourceType;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Prints every field, including nulls, which shows which keys were absent from the JSON.
     */
    @Override
    public String toString() {
        return "FeatureFlagBean{" +
                "FeatureId=" + FeatureId +
                ", FeatureKey='" + FeatureKey + '\'' +
                ", FeatureName='" + FeatureName + '\'' +
                ", ResourceType=" + ResourceType +
                ", CreateTime='" + CreateTime + '\'' +
                ", LastVersion=" + LastVersion +
                ", Status=" + Status +
                ", Locked=" + Locked +
                ", Resource='" + Resource + '\'' +
                ", show=" + show +
                '}';
    }
}
