/*
 * Maps the group name widget to the class whose loadInto fills that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$widget implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // This key equals the group string stored in the widget group's route entry.
    routes.put("widget", ARouter$$Group$$widget.class);
  }
}
