package peers.devices;

import java.util.ArrayList;
import java.util.List;

import cn.galvilio.icdevicemanager.common.ICThreadManager;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;
import cn.galvilio.icdevicemanager.notify.worker.model.publish.ICWPManagerDevicesModel;

/**
 * An ICDevice fat scale at the SDK's API level. The app talks to the scale only through ICDeviceManager
 * and its delegate; the SDK's scale worker (its BLE protocol codec and body-fat algorithm) is not here,
 * so this peer stands where that worker stands, on the SDK's notification center: once the app adds a
 * device of its address it reports it connected, it keeps the user info and scale unit the SDK passes
 * on (answering the unit setting), and {@link #weigh} reports live readings and then the stable one with
 * its body composition, the BMI from the user's height and the percentages it is given.
 */
public class ICScalePeer implements ICNotificationCenter.ICNotificationCallBack {
    public final String mac;
    public ICDevice device;
    public ICUserInfo user;
    public ICConstant.ICWeightUnit unit;
    /** Body composition of the next stable reading: percentages, visceral fat level, bone kg, kcal, years. */
    public double bodyFatPercent = 28.5, musclePercent = 36.2, moisturePercent = 51.4, proteinPercent = 17.1,
            subcutaneousFatPercent = 24.3, smPercent = 40.5, visceralFat = 7, boneMass = 2.4;
    public int bmr = 1320, physicalAge = 39;

    private static final Class[] EVENTS = {ICWPublishEvent.class, ICGPublishEvent.class, ICSettingPublishEvent.class};

    public ICScalePeer(String mac) {
        this.mac = mac;
        for (Class event : EVENTS) {
            ICNotificationCenter.subscribe(event, this);
        }
    }

    @Override
    public void onNotificationCallBack(ICBaseEvent event) {
        if (event instanceof ICWPublishEvent && ((ICWPublishEvent) event).type == ICWPublishEvent.ICWPublishEventType.ICWPublishEventTypeAddDevices) {
            for (ICDevice added : ((ICWPManagerDevicesModel) ((ICWPublishEvent) event).model).devices) {
                if (mac.equals(added.getMacAddr())) {
                    device = added;
                    // the worker connects once the add has been answered
                    ICThreadManager.shared().runOnWorkThread(() -> upload(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null));
                }
            }
        } else if (event instanceof ICGPublishEvent && ((ICGPublishEvent) event).type == ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeUpdateUserInfo) {
            user = (ICUserInfo) ((ICGPublishEvent) event).model;
        } else if (event instanceof ICSettingPublishEvent && device != null && mac.equals(((ICSettingPublishEvent) event).device.getMacAddr())) {
            unit = (ICConstant.ICWeightUnit) ((ICSettingPublishEvent) event).object;
            ((ICSettingPublishEvent) event).callback.onCallBack(ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
        }
    }

    /** Weighs kg: two live readings on the way up, then the stable reading with the body composition. */
    public void weigh(double kg) {
        List<ICWeightData> readings = new ArrayList<>();
        for (double live : new double[]{kg / 2, kg - 0.3}) {
            readings.add(reading(live));
        }
        ICWeightData stable = reading(kg);
        stable.isStabilized = true;
        double metres = user.getHeight() / 100.0;
        stable.bmi = Math.round(kg / (metres * metres) * 10) / 10.0;
        stable.bodyFatPercent = bodyFatPercent;
        stable.musclePercent = musclePercent;
        stable.moisturePercent = moisturePercent;
        stable.proteinPercent = proteinPercent;
        stable.subcutaneousFatPercent = subcutaneousFatPercent;
        stable.smPercent = smPercent;
        stable.visceralFat = visceralFat;
        stable.boneMass = boneMass;
        stable.bmr = bmr;
        stable.physicalAge = physicalAge;
        readings.add(stable);
        for (ICWeightData reading : readings) {
            ICThreadManager.shared().runOnWorkThread(() -> upload(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, reading));
        }
    }

    private ICWeightData reading(double kg) {
        ICWeightData data = new ICWeightData();
        data.weight_kg = kg;
        data.weight_lb = Math.round(kg * 2.20462 * 10) / 10.0;
        data.precision_kg = 1;
        data.time = System.currentTimeMillis() / 1000;
        return data;
    }

    private void upload(ICWUploadEvent.ICWUploadEventType type, Object model) {
        ICNotificationCenter.post(ICWUploadEvent.create(type, device, model));
    }

    public void close() {
        ICNotificationCenter.unsubscribe(this);
    }
}
