package cn.galvilio.icdevicemanager.notify;

/**
 * Stand-in for the scale SDK's event base: what ICNotificationCenter posts to its subscribers,
 * keyed by the event's class.
 */
public abstract class ICBaseEvent {
}
