/*
 * Registers the group name "app" against ARouter$$Group$$app when the router passes in its root
 * map, so that group's routes load only when asked for.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps the "app" group name to its loader class, so the group's routes can be filled in
 * separately.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Must match the group string used in ARouter$$Group$$app's route entries.
    routes.put("app", ARouter$$Group$$app.class);
  }
}
