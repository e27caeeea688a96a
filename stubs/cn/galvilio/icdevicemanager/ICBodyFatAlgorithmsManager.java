package cn.galvilio.icdevicemanager;

/**
 * Stand-in for the scale SDK's body-fat algorithm manager; the app asks it for nothing, the
 * workers use ICAlgorithmManager.
 */
public interface ICBodyFatAlgorithmsManager {
}
