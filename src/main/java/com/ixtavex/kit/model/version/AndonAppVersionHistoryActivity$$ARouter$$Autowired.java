/*
 * Copies six values from the activity's launching Intent into its fields, using the same keys as
 * its @Autowired annotations. The five strings are read from the extras bundle, and each field
 * keeps its current value when the bundle is null or the key is missing.
 */
package com.ixtavex.kit.model.version;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AndonAppVersionHistoryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AndonAppVersionHistoryActivity substitute = (AndonAppVersionHistoryActivity)target;
    substitute.webUrl = substitute.getIntent().getExtras() == null ? substitute.webUrl : substitute.getIntent().getExtras().getString("/andonKit/model/app/webUrl", substitute.webUrl);
    substitute.appVersionCode = substitute.getIntent().getExtras() == null ? substitute.appVersionCode : substitute.getIntent().getExtras().getString("/andonKit/model/app/appVersionCode", substitute.appVersionCode);
    substitute.phoneRegion = substitute.getIntent().getExtras() == null ? substitute.phoneRegion : substitute.getIntent().getExtras().getString("/andonKit/model/app/phoneRegion", substitute.phoneRegion);
    // The key ends in appVersionUn while the field is appVersionUsername; callers must put the
    // key, not the field name, into the Intent.
    substitute.appVersionUsername = substitute.getIntent().getExtras() == null ? substitute.appVersionUsername : substitute.getIntent().getExtras().getString("/andonKit/model/app/appVersionUn", substitute.appVersionUsername);
    substitute.appVersionPassword = substitute.getIntent().getExtras() == null ? substitute.appVersionPassword : substitute.getIntent().getExtras().getString("/andonKit/model/app/appVersionPassword", substitute.appVersionPassword);
    // getBooleanExtra needs no null check because it returns the given default when the Intent has
    // no extras.
    substitute.isEurope = substitute.getIntent().getBooleanExtra("/andonKit/model/app/appVersionIsEurope", substitute.isEurope);
  }
}
