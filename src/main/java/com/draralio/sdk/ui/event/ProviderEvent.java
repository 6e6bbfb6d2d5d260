/*
 * Event object that carries one Provider, returned unchanged by getProvider.
 */
package com.draralio.sdk.ui.event;

import com.draralio.sdk.data.entity.Provider;

public class ProviderEvent {
    Provider provider;

    public ProviderEvent(Provider provider) {
        this.provider = provider;
    }

    public Provider getProvider() {
        return provider;
    }
}
