package cn.galvilio.icdevicemanager.notify.ble.model.publish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the scale SDK's scan and discovery request: the services to look for, and the
 * characteristics wanted per service.
 */
public class ICBlePScanModel extends ICBlePBaseModel {
    private final List<String> services = new ArrayList<>();
    private final Map<String, List<String>> characteristics = new HashMap<>();

    public void addServices(List<String> services) {
        this.services.addAll(services);
    }

    public List<String> services() {
        return services;
    }

    public Map<String, List<String>> characteristics() {
        return characteristics;
    }
}
