/*
 * Subclass of AbstractModule whose five overridden hooks, init, initListener, setData, reset and
 * destroy, have no bodies, so it keeps no state and changes no view.
 */
package com.draralio.tech.app.widget.module;

import android.view.View;

import com.draralio.tech.provider.net.entity.media.VideoInfoEntity;

public class RelateVideoModule extends AbstractModule {

    @Override
    public void init(View view) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void setData(VideoInfoEntity mVideoInfoEntity) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void destroy() {

    }
}
