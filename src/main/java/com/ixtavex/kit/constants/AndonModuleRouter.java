package com.ixtavex.kit.constants;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.google.gson.Gson;
import com.ixtavex.kit.model.feedback.FeedbackCenter;
import com.ixtavex.kit.model.feedback.request.bean.AndonKitDeviceBindListBean;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;

/**
 * Route paths and extra keys here must match the strings each target page declares. If they
 * differ, navigation or extra lookup fails.
 */
public class AndonModuleRouter {

    /**
     * Registers the route tables and starts ARouter. ARouter finds tables by scanning the
     * installed dex, which a JVM host has not, so ARouter's own services and the kit's screens are
     * registered directly first; a later ARouter.init does nothing.
     */
    public static void init(Application application) {
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("andonKit", new AndonKitRouteGroup());
        } catch (Exception e) {
            AndonLogUtils.logError("AndonModuleRouter", "route registration failed: " + e);
        }
        ARouter.init(application);
    }

    /**
     * Entry of the feedback module: keeps the user's bound devices for the submit screen and opens
     * the feedback home with them.
     */
    public static void startFeedback(Context c, ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO> deviceList) {
        FeedbackCenter.setDeviceList(new Gson().toJson(deviceList));
        openSelectFeedback(c, deviceList);
    }

    //open app version page
    public static void openVersionPage(Context c, String webUrl, String appVersionCode,String region) {
        // The extra keys are full path-style strings. The version page must read exactly these
        // keys.
        ARouter.getInstance().build("/andonKit/model/app/version")
                .withString("/andonKit/model/app/webUrl", webUrl)
                .withString("/andonKit/model/app/appVersionCode", appVersionCode)
                .withString("/andonKit/model/app/phoneRegion", region)
                .navigation(c);
    }

    //open andon kit feedback
    public static void openSelectFeedback(Context c, ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO> deviceList) {
        // The whole list travels as one Serializable extra under "level1List", so its element type
        // must be Serializable.
        ARouter.getInstance().build("/andonKit/model/feedback/select")
                .withSerializable("level1List",deviceList)
                .navigation(c);
    }

    public static void openHelpCenter(Context c) {
        ARouter.getInstance().build("/andonKit/model/feedback/helpCenter").navigation(c);
    }



    /**
     * Uses the same "level1List" key as the select page, so both pages read the list the same way.
     */
    public static void openSubmitLogLevelOne(Context c, ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO> deviceList) {
        ARouter.getInstance().build("/andonKit/model/feedback/submitLog/levelOne")
                .withSerializable("level1List",deviceList)
                .navigation(c);
    }

    public static void openLogHistory(Context c) {
        ARouter.getInstance().build("/andonKit/model/feedback/history").navigation(c);
    }

    public static void openSubmitLogLevelTwo(Context c) {
        ARouter.getInstance().build("/andonKit/model/feedback/submitLog/levelTwo").navigation(c);
    }

    public static void openSubmitLog(Context c) {
        ARouter.getInstance().build("/andonKit/model/feedback/submitLog").navigation(c);
    }


}
