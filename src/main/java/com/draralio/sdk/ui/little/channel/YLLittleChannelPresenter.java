/*
 * Presenter for the little-channel screen, binding its fragment and model with no extra logic.
 */
package com.draralio.sdk.ui.little.channel;

import com.draralio.sdk.common.ui.mvp.YLPresenter;

public class YLLittleChannelPresenter extends YLPresenter<YLLittleChannelFragment, YLLittleChannelModel> {

}
