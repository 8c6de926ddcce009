/*
 * Fills an AndonWebViewActivity's routed fields from its launching intent when ARouter injects it.
 * url comes from the "webUrl" extra, title from "webTitle" and titleColor from "webTitleColor",
 * and each field keeps its current value when the extra is absent.
 */
package com.ixtavex.kit.model.webview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AndonWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AndonWebViewActivity substitute = (AndonWebViewActivity)target;
    // A null extras bundle leaves url as it was instead of failing on getString; the title line
    // below does the same.
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("webUrl", substitute.url);
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("webTitle", substitute.title);
    // No null check is needed here, because getIntExtra returns the supplied default when the
    // intent has no extras.
    substitute.titleColor = substitute.getIntent().getIntExtra("webTitleColor", substitute.titleColor);
  }
}
