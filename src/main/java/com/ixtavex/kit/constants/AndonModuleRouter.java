package com.ixtavex.kit.constants;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtavex.kit.model.feedback.request.bean.AndonKitDeviceBindListBean;

import java.util.ArrayList;

/**
 * Route paths and extra keys here must match the strings each target page declares. If they
 * differ, navigation or extra lookup fails.
 */
public class AndonModuleRouter {

    //open app version page
    public static void openVersionPage(Context c, String webUrl, String model,String region) {
        // The extra keys are full path-style strings. The version page must read exactly these
        // keys.
        ARouter.getInstance().build("/andonKit/model/app/version")
                .withString("/andonKit/model/app/webUrl", webUrl)
                .withString("/andonKit/model/app/appVersionCode", model)
                .withString("/andonKit/model/app/phoneRegion", region)
                .navigation(c);
    }

    //open andon kit feedback
    public static void openSelectFeedback(Context c, ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO> level1List) {
        // The whole list travels as one Serializable extra under "level1List", so its element type
        // must be Serializable.
        ARouter.getInstance().build("/andonKit/model/feedback/select")
                .withSerializable("level1List",level1List)
                .navigation(c);
    }

    public static void openHelpCenter(Context c) {
        ARouter.getInstance().build("/andonKit/model/feedback/helpCenter").navigation(c);
    }



    /**
     * Uses the same "level1List" key as the select page, so both pages read the list the same way.
     */
    public static void openSubmitLogLevelOne(Context c, ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO> level1List) {
        ARouter.getInstance().build("/andonKit/model/feedback/submitLog/levelOne")
                .withSerializable("level1List",level1List)
                .navigation(c);
    }

    public static void openSubmitLogLevelTwo(Context c) {
        ARouter.getInstance().build("/andonKit/model/feedback/submitLog/levelTwo").navigation(c);
    }

    public static void openSubmitLog(Context c) {
        ARouter.getInstance().build("/andonKit/model/feedback/submitLog").navigation(c);
    }


}
