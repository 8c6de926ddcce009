/*
 * Copies three string extras from the activity's launching Intent into its webUrl, appVersionCode
 * and phoneRegion fields, using the same keys as the activity's @Autowired annotations. When the
 * Intent has no extras bundle, or a key is missing, each field keeps the value it already had.
 */
package com.ixtavex.kit.model.version;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AndonAppVersionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AndonAppVersionActivity substitute = (AndonAppVersionActivity)target;
    // getExtras() is checked before each read because it returns null when the Intent has no
    // extras.
    substitute.webUrl = substitute.getIntent().getExtras() == null ? substitute.webUrl : substitute.getIntent().getExtras().getString("/andonKit/model/app/webUrl", substitute.webUrl);
    substitute.appVersionCode = substitute.getIntent().getExtras() == null ? substitute.appVersionCode : substitute.getIntent().getExtras().getString("/andonKit/model/app/appVersionCode", substitute.appVersionCode);
    substitute.phoneRegion = substitute.getIntent().getExtras() == null ? substitute.phoneRegion : substitute.getIntent().getExtras().getString("/andonKit/model/app/phoneRegion", substitute.phoneRegion);
  }
}
