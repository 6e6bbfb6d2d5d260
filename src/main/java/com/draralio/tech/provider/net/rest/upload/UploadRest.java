/*
 * A single shared client for the upload endpoints. instance builds it once, and setService binds
 * ReplyService on the inherited retrofit. getOssToken signs its parameters, merges the common
 * ones, moves the call through schedulersTransformer, maps the reply with parseFun and delivers an
 * OssTokenEntity to the subscriber.
 */
package com.draralio.tech.provider.net.rest.upload;

import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.service.upload.OssTokenEntity;
import com.draralio.tech.provider.net.service.upload.ReplyService;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

/**
 * 上传接口
 */
public class UploadRest extends AbstractRest {
    private static UploadRest _instance;

    /**
     * Lazily created singleton, built once under the class lock.
     */
    public static UploadRest instance() {
        if (_instance == null) {
            synchronized (UploadRest.class) {
                if (_instance == null)
                    _instance = new UploadRest();
            }
        }
        return _instance;
    }

    /**
     * This is assigned only by setService, and getOssToken dereferences it, so setService must
     * have run before any request.
     */
    private ReplyService mService;

    private UploadRest() {
        init();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(ReplyService.class);
    }

    /**
     * 获取上传 OSS 的 Token
     *
     * @param subscriber
     */
    public void getOssToken(NSubscriber<OssTokenEntity> subscriber) {
        // 与发话题一样，先签名再合并公共参数
        mService.getOssToken(getParam(CommonParam.getSignParam(null)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
