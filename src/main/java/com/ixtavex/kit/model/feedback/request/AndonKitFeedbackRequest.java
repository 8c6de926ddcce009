/*
 * Sends the feedback config request. It POSTs a JSON string naming the language to baseUrl plus
 * configPath, tagged with the given context and the config request code, with caching on and the
 * result handed to callback.
 */
package com.ixtavex.kit.model.feedback.request;

import android.content.Context;

import com.ixtavex.kit.network.AndonExService;
import com.ixtavex.kit.network.callback.Callback;

public class AndonKitFeedbackRequest {


    public static void requestFeedbackConfig(Context context, String language, Callback callback){
           // For language "en" this builds {"Language":"en"}.
           String body = "{\"Language\":\""+language+"\"}";
        AndonExService.getInstance("Hs2s Pro")
                .postString(AndonKitFeedbackAddress.baseUrl + AndonKitFeedbackAddress.configPath)
                .setRequestCode(AndonKitFeedbackAddress.configRequestCode)
                .setBody(body)
                .setExtraTag(context)
                .self()
                .setCacheEnabled(true)
                .execute(callback);
    }

}
