/*
 * Abstract contract for video page modules: init binds views, initListener wires clicks, setData
 * fills them, reset and destroy tear down.
 */
package com.draralio.tech.app.widget.module;

import android.view.View;

import com.draralio.tech.provider.net.entity.media.VideoInfoEntity;

public abstract class AbstractModule {

    public abstract void init(View rootView);

    public abstract void initListener();

    public abstract void reset();

    public abstract void setData(VideoInfoEntity data);

    public abstract void destroy();

}
