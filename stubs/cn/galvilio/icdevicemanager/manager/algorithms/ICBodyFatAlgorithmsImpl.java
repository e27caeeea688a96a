package cn.galvilio.icdevicemanager.manager.algorithms;

import cn.galvilio.icdevicemanager.ICBodyFatAlgorithmsManager;

/**
 * Stand-in for the scale SDK's algorithm manager instance.
 */
public class ICBodyFatAlgorithmsImpl implements ICBodyFatAlgorithmsManager {
    private static final ICBodyFatAlgorithmsImpl instance = new ICBodyFatAlgorithmsImpl();

    public static ICBodyFatAlgorithmsImpl shared() {
        return instance;
    }
}
