package cn.galvilio.icdevicemanager.notify.worker.model.publish;

/**
 * Stand-in for the base of the scale SDK's requests to its workers.
 */
public class ICWPBaseModel {
}
