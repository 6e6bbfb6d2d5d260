/*
 * Registers five activity routes of the app group into the map passed to loadInto. Each is keyed
 * by its mixed-case path and stored as a RouteMeta holding the activity class, the lowercase path
 * and the group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.draralio.tech.app.activity.DeclareActivity;
import com.draralio.tech.app.activity.LoginActivity;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.MyWalletActivity;
import com.draralio.tech.app.activity.PhoneLoginActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key /app/CashAccountActivity resolves to MyWalletActivity, so that path opens the wallet
    // class. Every entry passes null, -1 and Integer.MIN_VALUE for its parameter-type map,
    // priority and extra value, and all five keys are distinct.
    atlas.put("/app/CashAccountActivity", RouteMeta.build(RouteType.ACTIVITY, MyWalletActivity.class, "/app/cashaccountactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/DeclareActivity", RouteMeta.build(RouteType.ACTIVITY, DeclareActivity.class, "/app/declareactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/app/loginactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/mainactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/PhoneLoginActivity", RouteMeta.build(RouteType.ACTIVITY, PhoneLoginActivity.class, "/app/phoneloginactivity", "app", null, -1, Integer.MIN_VALUE));
  }
}
