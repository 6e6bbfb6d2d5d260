/*
 * Adds the single widget-group route, which points to a fragment, into the map passed in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.draralio.tech.app.fragment.LoginFragment;

import java.util.Map;

public class ARouter$$Group$$widget implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteType.FRAGMENT rather than ACTIVITY marks this target as a fragment.
    atlas.put("/widget/LoginFragment", RouteMeta.build(RouteType.FRAGMENT, LoginFragment.class, "/widget/loginfragment", "widget", null, -1, Integer.MIN_VALUE));
  }
}
