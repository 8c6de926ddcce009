/*
 * Fills the route map ARouter passes in with one activity entry per path. Every entry goes through
 * the same helper, so all share this group, no parameter types, priority -1 and the same extra
 * value, and differ only in path and activity class.
 */
package com.ixtavex.kit.constants;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ixtavex.kit.model.faq.AndonAppFAQActivity;
import com.ixtavex.kit.model.faq.AndonAppFAQConstants;
import com.ixtavex.kit.model.feedback.helpCenter.AndonKitHelpCenterActivity;
import com.ixtavex.kit.model.feedback.history.AndonKitLogHistoryActivity;
import com.ixtavex.kit.model.feedback.select.AndonKitFeedbackSelectActivity;
import com.ixtavex.kit.model.feedback.submitLog.AndonKitSubmitUpDataActivity;
import com.ixtavex.kit.model.feedback.submitLog.levelOne.AndonKitSubmitALogLevelOneActivity;
import com.ixtavex.kit.model.feedback.submitLog.levelTwo.AndonKitSubmitALogLevelTwoActivity;
import com.ixtavex.kit.model.version.AndonAppVersionActivity;
import com.ixtavex.kit.model.version.AndonAppVersionHistoryActivity;
import com.ixtavex.kit.model.webview.AndonWebViewActivity;

import java.util.Map;

/**
 * Route table of the kit's screens (group "andonKit"), one entry per @Route path. ARouter's
 * processor would generate it; AndonModuleRouter.init registers it.
 */
public class AndonKitRouteGroup implements IRouteGroup {

    /**
     * Written into each RouteMeta; it matches the first segment of each literal path below.
     */
    private static final String GROUP = "andonKit";

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // This path comes from a constant rather than a literal, and is placed in this group's
        // table whatever its text is.
        put(atlas, AndonAppFAQConstants.FAQActivity, AndonAppFAQActivity.class);
        put(atlas, "/andonKit/model/app/version", AndonAppVersionActivity.class);
        put(atlas, "/andonKit/model/app/appVersionHistory", AndonAppVersionHistoryActivity.class);
        put(atlas, "/andonKit/model/webview/andonWebView", AndonWebViewActivity.class);
        put(atlas, "/andonKit/model/feedback/select", AndonKitFeedbackSelectActivity.class);
        put(atlas, "/andonKit/model/feedback/helpCenter", AndonKitHelpCenterActivity.class);
        put(atlas, "/andonKit/model/feedback/history", AndonKitLogHistoryActivity.class);
        put(atlas, "/andonKit/model/feedback/submitLog/levelOne", AndonKitSubmitALogLevelOneActivity.class);
        put(atlas, "/andonKit/model/feedback/submitLog/levelTwo", AndonKitSubmitALogLevelTwoActivity.class);
        // Keys are whole paths, so this one and the longer levelOne and levelTwo paths that start
        // with it are separate entries; a repeated path would keep only the last activity.
        put(atlas, "/andonKit/model/feedback/submitLog", AndonKitSubmitUpDataActivity.class);
    }

    private static void put(Map<String, RouteMeta> atlas, String path, Class<?> activity) {
        // In RouteMeta.build's order: type ACTIVITY, destination class, path, group, a null
        // parameter-type map, priority -1 and extra Integer.MIN_VALUE.
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, activity, path, GROUP, null, -1, Integer.MIN_VALUE));
    }
}
