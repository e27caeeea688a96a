/*
 * A static publish/subscribe registry keyed by Class. subscribe appends a callback to the key's
 * list, creating the list on first use, and post calls each listed callback in subscription order.
 * The one-argument post keys on the event's runtime class, so listeners registered under a
 * superclass are not reached.
 */
package cn.galvilio.icdevicemanager.notify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ICNotificationCenter {
    /**
     * The same callback can appear twice under one key, because subscribe never checks for
     * duplicates.
     */
    private static HashMap<Class, List<ICNotificationCallBack>> ____notifyCenterMap = new HashMap<>();

    /**
     * A null event or any callback exception is caught and printed, and the callbacks after the
     * failing one are skipped for this event.
     */
    public static void post(ICBaseEvent event) {
        try {
            ICNotificationCallBack callBack = null;
            Class key = event.getClass();
            if (____notifyCenterMap.containsKey(key)) {
                List<ICNotificationCallBack> list = ____notifyCenterMap.get(key);
                for (int i = 0; i < list.size(); i++) {
                    callBack = list.get(i);
                    callBack.onNotificationCallBack(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload has no try, so callback exceptions reach the caller. A callback that
     * subscribes or unsubscribes under this key mid-delivery makes the iterator throw
     * ConcurrentModificationException.
     */
    public static void post(Class key, ICBaseEvent event) {
        ICNotificationCallBack callBack = null;
        if (____notifyCenterMap.containsKey(key)) {
            List<ICNotificationCallBack> list = ____notifyCenterMap.get(key);
            Iterator<ICNotificationCallBack> it = list.iterator();
            while (it.hasNext()) {
                callBack = it.next();
                callBack.onNotificationCallBack(event);
            }
        }
    }


    public static void subscribe(Class key, ICNotificationCallBack callBack) {
        List<ICNotificationCallBack> list = null;
        if (____notifyCenterMap.containsKey(key)) {
            list = ____notifyCenterMap.get(key);
        } else {
            list = new ArrayList<>();
            ____notifyCenterMap.put(key, list);
        }
        list.add(callBack);
    }

    /**
     * remove(Object) drops only the first equal entry, so a callback subscribed twice stays
     * registered once.
     */
    public static void unsubscribe(Class key, ICNotificationCallBack callBack) {
        try {
            if (____notifyCenterMap.containsKey(key)) {
                List<ICNotificationCallBack> list = ____notifyCenterMap.get(key);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(callBack)) {
                        list.remove(callBack);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes at most one occurrence from each key's list, and leaves emptied lists in the map.
     */
    public static void unsubscribe(ICNotificationCallBack callBack) {
        if (____notifyCenterMap.size() > 0) {
            Iterator<List<ICNotificationCallBack>> it = ____notifyCenterMap.values().iterator();
            while (it.hasNext()) {
                List<ICNotificationCallBack> list = it.next();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(callBack)) {
                        list.remove(callBack);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Has an empty body, so calling it changes nothing.
     */
    public static void initCenter() {
    }

    public interface ICNotificationCallBack {
        void onNotificationCallBack(ICBaseEvent event);
    }

}
