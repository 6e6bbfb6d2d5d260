/*
 * Model for the little-channel screen, adding nothing beyond its presenter binding.
 */
package com.draralio.sdk.ui.little.channel;

import com.draralio.sdk.common.ui.mvp.YLModel;

class YLLittleChannelModel extends YLModel<YLLittleChannelPresenter> {
}
