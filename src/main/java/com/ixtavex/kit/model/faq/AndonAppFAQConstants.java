package com.ixtavex.kit.model.faq;

/**
 * Keys must match the extras read by the generated injector; only PHONE_REGION is not built from
 * TAG.
 */
public class AndonAppFAQConstants {
    /**
     * App 常见问题 Activity 路由地址
     */
    public static final String TAG = "/andonKit/model/app/faq";
    public static final String FAQActivity = TAG;
    /**
     * App 常见问题 网页地址
     */
    public static final String WEB_URL = TAG + "/webUrl";
    /**
     * App 常见问题 手机区域
     */
    public static final String PHONE_REGION = "/andonKit/model/app/phoneRegion";

    /**
     * App 常见问题 设备类型
     */
    public static final String DEVICE_TYPE = TAG + "/deviceType";
}
