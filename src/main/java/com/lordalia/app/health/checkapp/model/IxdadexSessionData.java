package com.lordalia.app.health.checkapp.model;

import ixdadex.IxdadexOptionKey;

import java.util.Map;

/**
 * What one tensiometer connection was started with and learned.
 */
public class IxdadexSessionData {

    private Map<IxdadexOptionKey, Object> option;

    public Map<IxdadexOptionKey, Object> getOption() {
        return option;
    }

    public void setOptions(Map<IxdadexOptionKey, Object> option) {
        this.option = option;
    }
}
