/*
 * Drives a Bluetooth LE body-fat scale or balance. Once connected, it finds one service, turns on
 * notifications, sends the user profile, the clock and the weight unit, and then decodes notified
 * packets into weight, body-composition and left/right balance reports, which it posts as worker
 * events. The write characteristic's properties pick one of two write paths: plain writes without
 * response, or a queue of packet groups sent one packet at a time with response, where each group
 * leaves the queue only when the scale's acknowledgement packet arrives. State shared across
 * packets in _weightData, _bStabilized, _isCall and _delayTimer ties one measurement together. A
 * stable weight arms a timer that reports it, unless an impedance result or a new live weight
 * reports first.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Worker for one device. Every callback below runs against the state fields that initWorker sets
 * up, so initWorker must run before any of them.
 */
public class ICWeightScaleWoker extends ICBaseWorker {

    /**
     * All traffic uses this service: commands go to the write characteristic and measurements and
     * acknowledgements come back on the notify characteristic.
     */
    private static final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_READ_UUID = "0000FFB3-0000-1000-8000-00805F9B34FB";

    /**
     * Set once the decimal-point request is sent and reset only in initWorker, so one worker sends
     * at most one request.
     */
    private boolean _is_get_point;
    /**
     * True once the final result of the current measurement has been posted. While it is set,
     * impedance and stable-weight packets are skipped, until a live-weight packet clears it.
     */
    private boolean _isCall;
    /**
     * Set in onDiscoverCharacteristics when the write characteristic supports write-with-response.
     * It selects the queued path over direct writes for every setting.
     */
    private boolean _bWriteWithResp;
    /**
     * True while a queued packet has been written and its write result has not yet come back.
     */
    private boolean _isWriting;
    /**
     * Last temperature seen. Final reports copy it from here because _weightData may have been
     * replaced since it was read.
     */
    private double _temperature;
    /**
     * Latch so that the Connected event on the queued path is posted only for the first successful
     * acknowledgement of command code 3.
     */
    private boolean _bWriteUser;
    /**
     * True after a stable weight was seen for the current measurement. A later live-weight packet
     * checks it to decide whether that stable weight still needs a final report.
     */
    private boolean _bStabilized;

    /**
     * Decimal counts from the point-info reply. _point_src is the number of decimals in raw
     * weights; the other three are the decimals kept for each unit.
     */
    private int _point_src;
    private int _point_kg;
    private int _point_lb;
    private int _point_st;

    /**
     * Pending timer that posts the stable weight as final. Every path that reports a final result
     * first stops it and sets it to null.
     */
    private ICTimer _delayTimer;
    /**
     * Measurement in progress. Each new value is compared with it so unchanged readings are not
     * reposted. It is null after a final report until the next packet creates a fresh one.
     */
    private ICWeightData _weightData;
    /**
     * Last live balance posted. It is compared by left percent to suppress repeats.
     */
    private ICWeightCenterData _weightCenterData;

    private ICBleProtocol _protocolHandler;
    /**
     * Whole decoded point-info result. Non-null means the four point fields are valid, and raw
     * weights are dropped until then.
     */
    private Map<String, Object> _points;

    /**
     * Groups of packets waiting to be sent. The head is the group in progress and is removed only
     * when an acknowledgement packet is decoded.
     */
    private ArrayList<ICBleWriteDataObject> _writeDatas;
    /**
     * Index of the packet within the head group that was last written.
     */
    private Integer _writeIndex;

    /**
     * Drops null or empty groups and appends the rest. Sending starts here only when the queue was
     * empty and nothing is in flight; otherwise the group waits until acknowledgements remove the
     * groups ahead of it.
     */
    private void addWriteDatas(ICBleWriteDataObject object) {
        if (object == null || object.datas.size() == 0) return;
        // The size is captured before the append so that an empty queue can be told apart from a
        // busy one.
        Integer lastCount = _writeDatas.size();
        _writeDatas.add(object);

        if (_isWriting || lastCount != 0) return;
        _writeIndex = 0;

        List<byte[]> _datas = _writeDatas.get(0).datas;
        _isWriting = true;
        writeData(_datas.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }

    /**
     * Queues packets with event id 0. Their acknowledgements still advance the queue, and for
     * codes 2 to 4 they post feedback under id 0.
     */
    private void addWriteDatasNoEventId(List<byte[]> datas) {
        ICBleWriteDataObject object = new ICBleWriteDataObject();
        object.eventId = 0;
        object.datas = datas;
        addWriteDatas(object);
    }

    /**
     * Device-type value sent with every command. Example: a fat scale with temperature in connect
     * mode gives 3, in any other mode 1. Fat scales and balances give 2 or 0, and any other type
     * gives 0.
     */
    private Integer getDeviceType() {
        switch (scanInfo.type) {
            case ICDeviceTypeFatScale: {
                if (scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 2;
                }
                return 0;
            }
            case ICDeviceTypeFatScaleWithTemperature: {
                if (scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 3;
                }
                return 1;
            }
            case ICDeviceTypeBalance: {
                if (scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 2;
                }
                return 0;
            }

        }
        return 0;
    }

    /**
     * Asks the scale for its decimal-point settings with command code 5, on the same write path as
     * the other settings. The reply is decoded as package type 5.
     */
    private void getPointInfo() {
        ICLoggerHandler.logInfo(device.getMacAddr(), "get point info");

        Map<String, Object> info = new HashMap<>();
        info.put("device_type", getDeviceType());

        List<byte[]> _datas = _protocolHandler.encodeData(info, 5);
        if (!_bWriteWithResp) {
            for (byte[] data : _datas) {
                writeData(data, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        } else {
            addWriteDatasNoEventId(_datas);
        }
    }

    /**
     * Resets all measurement and queue state and creates the protocol handler before connect,
     * because the connection callbacks use both.
     */
    @Override
    public void initWorker() {
        _is_get_point = false;
        _isCall = false;
        _bWriteWithResp = false;
        _isWriting = false;
        _temperature = 0;
        _writeDatas = new ArrayList<>();
        _writeIndex = 0;
        _bWriteUser = false;
        _bStabilized = false;
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScale);
        connect();
    }

    /**
     * Stops and drops a pending stable-weight timer before the base cleanup.
     */
    @Override
    public void dealloc() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }

    /**
     * Any Bluetooth state change ends the worker, whatever the new state is.
     */
    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        postWorkerOver();
    }

    /**
     * A connection starts the chain discoverServices, onDiscoverServices, discoverCharacteristics,
     * onDiscoverCharacteristics. On any other state the pending timer is stopped without firing,
     * so a stable weight not yet reported is never posted.
     */
    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception error) {
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            if (_delayTimer != null) {
                _delayTimer.stop();
                _delayTimer = null;
            }

            _bStabilized = false;
            postWorkerOver();
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected, null);
        }
    }

    /**
     * Picks the write mode from the write characteristic's property bits, enables notifications,
     * then sends user info, time and unit.
     */
    @Override
    public void onDiscoverCharacteristics(String serviceUUID, List<ICBleCharacteristicModel> characteristics, Exception error) {
        // Only the write characteristic is examined. If its write bit is clear, _bWriteWithResp
        // stays false from initWorker.
        if (!serviceUUID.equalsIgnoreCase(SERVICE_UUID)) return;

        for (ICBleCharacteristicModel model : characteristics) {
            if (model.characteristic.equalsIgnoreCase(CHARACTERISTICS_WRITE_UUID)) {
                int property = model.property;
                if ((property & ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWrite.getValue()) > 0) {
                    _bWriteWithResp = true;
                }
            }
        }

        // Notifications are turned on before any setting is written, because the acknowledgements
        // that drain the write queue arrive as notified packets.
        setNotify(true, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);

        // Queued path: the three groups go out in the order user info, time, unit. Connected is
        // posted later, when the command with code 3 (the time) is acknowledged with success.
        if (_bWriteWithResp) {
            updateUserInfo();
            updateTime();
            updateUnit(userInfo.weightUnit);

        } else {
            // Direct path: nothing is acknowledged, so user info is written three times, time and
            // unit twice each, and Connected is posted at once.
            updateUserInfo();
            updateUserInfo();
            updateUserInfo();

            updateTime();
            updateTime();
            updateUnit(userInfo.weightUnit);
            updateUnit(userInfo.weightUnit);
            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        }
    }

    /**
     * The services list and error are not looked at; characteristics are always requested for the
     * one service.
     */
    @Override
    public void onDiscoverServices(List<String> services, Exception error) {
        discoverCharacteristics(SERVICE_UUID);
    }

    /**
     * Every write result moves on to the next queued packet; the error is not checked, so a failed
     * write still advances the queue.
     */
    @Override
    public void onWriteResult(String serviceUUID, ICBleCharacteristicModel model, Exception error) {
        writeNext();
    }

    /**
     * A profile change resends user info on the current write path.
     */
    @Override
    public void onUpdateUserInfo(ICUserInfo oldInfo, ICUserInfo newInfo) {
        updateUserInfo();
    }

    /**
     * Encodes command code 4 with the unit's getValue.
     */
    private void updateUnit(ICConstant.ICWeightUnit unit) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update weight unit:%s", unit);

        Map<String, Object> info = new HashMap<>();
        info.put("device_type", getDeviceType());
        info.put("unit", unit.getValue());

        List<byte[]> datas = _protocolHandler.encodeData(info, 4);
        if (!_bWriteWithResp) {
            for (byte[] data : datas) {
                writeData(data, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        } else {
            addWriteDatasNoEventId(datas);
        }
    }

    /**
     * Encodes command code 2. Sex is sent as its enum ordinal, and age and height as stored.
     */
    private void updateUserInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("device_type", getDeviceType());
        info.put("sex", userInfo.sex.ordinal());
        info.put("age", userInfo.age);
        info.put("height", userInfo.height);

        List<byte[]> datas = _protocolHandler.encodeData(info, 2);
        if (!_bWriteWithResp) {
            for (byte[] data : datas) {
                writeData(data, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        } else {
            addWriteDatasNoEventId(datas);
        }
    }

    /**
     * Encodes command code 3 with the current time.
     */
    private void updateTime() {
        Map<String, Object> info = new HashMap<>();
        info.put("device_type", getDeviceType());

        // Whole seconds since the epoch, truncated by integer division and then narrowed to int.
        Integer time_stamp = (int) (System.currentTimeMillis() / 1000);

        info.put("time", time_stamp);
        List<byte[]> _datas = _protocolHandler.encodeData(info, 3);
        if (!_bWriteWithResp) {
            for (byte[] data : _datas) {
                writeData(data, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        } else {
            addWriteDatasNoEventId(_datas);
        }
    }

    /**
     * Error and verify-error packets are only logged, and imperfect packets are ignored without a
     * log. Only perfect packets are decoded, and one packet may yield several results, which are
     * handled in order.
     */
    private void handlePacketData(ICBleProtocolPacketData packetData, String sourceCharacteristic) {
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "packet data error");
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
            return;
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "verify data error");
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            byte[] data = packetData.data;
            List<Map<String, Object>> res = _protocolHandler.decodeData(data, 0);
            for (Map<String, Object> result : res) {
                Integer type = (Integer) result.get("package_type");
                ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(res));
                if (type == 204) {
                    // acknowledgement of the queued write
                    Integer cmdType = (Integer) result.get("type");
                    Integer cmdCode = (Integer) result.get("state");

                    // An acknowledgement with an empty queue is ignored. Commands other than codes
                    // 2 to 4 (for example point info, code 5) only advance the queue and post no
                    // feedback.
                    if (_writeDatas.size() > 0) {
                        ICBleWriteDataObject writeData = _writeDatas.get(0);

                        // 2, 3 and 4 are the codes that updateUserInfo, updateTime and updateUnit
                        // pass to encodeData.
                        if (cmdType == 2 || cmdType == 3 || cmdType == 4) {
                            ICConstant.ICSettingCallBackCode code = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
                            // A state of 0 is failure; any other value is success.
                            if (cmdCode == 0) {
                                code = ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed;
                            }
                            if (cmdType == 3 && !_bWriteUser && code == ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess) {
                                _bWriteUser = true;
                                if (_bWriteWithResp) {
                                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
                                }
                            }
                            postFeedBackSettingEvent(writeData.eventId, code);
                        }

                        // Set to -1 so that the increment in writeNext lands on 0, the first
                        // packet of the next group. The return also drops any later results in
                        // this packet.
                        _writeIndex = -1;
                        _writeDatas.remove(0);
                        writeNext();
                        return;
                    }
                } else if (type == 5) {
                    // decimal point settings of the scale
                    _points = result;
                    // Casts assume the decoder stores these as Integer.
                    _point_src = (Integer) result.get("point_src");
                    _point_st = (Integer) result.get("point_st");
                    _point_lb = (Integer) result.get("point_lb");
                    _point_kg = (Integer) result.get("point_kg");
                } else if (type == 7) {
                    // raw weight value, converted with the decimal point settings
                    if (_points == null) {
                        // Until point info arrives, raw weights cannot be scaled, so they are
                        // skipped and the request is sent once.
                        if (!_is_get_point) {
                            getPointInfo();
                            _is_get_point = true;
                        }
                        continue;
                    }
                    int state = (Integer) result.get("state");
                    int weight_val = (Integer) result.get("weight");
                    double temperature = (double) result.get("temp");
                    int temperature_state = (Integer) result.get("has_temperature");

                    // State 1 is a live weight. State 2 or 3 is a stable weight, and any other
                    // state is ignored.
                    if (state == 1) {
                        // A stable weight still pending from the previous measurement is posted as
                        // final here, unless a final result was already posted, before a new
                        // measurement starts.
                        if (_bStabilized) {
                            if (_delayTimer != null) {
                                _delayTimer.stop();
                                _delayTimer = null;
                            }

                            if (!_isCall) {
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, userInfo.height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                _weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            }
                            _weightData = null;
                        }

                        // A new measurement begins, so the final-report latch and the stable flag
                        // are cleared.
                        _isCall = false;
                        _bStabilized = false;
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                        }

                        double kg = toKg(weight_val);
                        double lb = toLb(weight_val);
                        List<Object> st_lb_list = toStLb(weight_val);
                        Integer st = (Integer) st_lb_list.get(0);
                        double st_lb = (double) st_lb_list.get(1);
                        boolean has_val = false;

                        // Posts only when the weight moves by more than about 0.0001 kg or the
                        // temperature by more than about 0.001. For example, a run of identical
                        // 72.4 readings posts once.
                        if (Math.abs(kg - _weightData.weight_kg) > 9.999999747378752e-05) {
                            has_val = true;
                        }
                        // Temperature is compared only when the packet says it carries one;
                        // otherwise the last value stays.
                        if (temperature_state == 1) {
                            if (Math.abs(temperature - _weightData.temperature) > 0.0010000000474974513) {
                                _temperature = temperature;
                                _weightData.temperature = temperature;
                                has_val = true;
                            }
                        }

                        if (has_val) {
                            _weightData.precision_kg = _point_kg;
                            _weightData.precision_st_lb = _point_st;
                            _weightData.precision_lb = _point_lb;

                            _weightData.weight_kg = kg;
                            _weightData.weight_lb = lb;
                            _weightData.weight_st = st;
                            _weightData.weight_st_lb = st_lb;
                            _weightData.time = System.currentTimeMillis() / 1000;
                            _weightData.isStabilized = false;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                    } else if (state == 2 || state == 3) {
                        // Only the first stable packet of a measurement is handled, and nothing
                        // after a final report.
                        if (_bStabilized || _isCall) continue;

                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                        }

                        double kg = toKg(weight_val);
                        double lb = toLb(weight_val);
                        List<Object> st_lb_list = toStLb(weight_val);
                        Integer st = (Integer) st_lb_list.get(0);
                        double st_lb = (double) st_lb_list.get(1);
                        // Stable packets were already skipped above, so has_val starts true here
                        // and the first stable packet always posts and arms the timer.
                        boolean has_val = !_bStabilized;

                        _bStabilized = true;

                        if (Math.abs(kg - _weightData.weight_kg) > 9.999999747378752e-05) {
                            has_val = true;
                        }
                        if (temperature_state == 1) {
                            if (Math.abs(temperature - _weightData.temperature) > 0.0010000000474974513) {
                                _temperature = temperature;
                                _weightData.temperature = temperature;
                                has_val = true;
                            }
                        }

                        if (has_val) {
                            _weightData.precision_kg = _point_kg;
                            _weightData.precision_st_lb = _point_st;
                            _weightData.precision_lb = _point_lb;

                            _weightData.weight_kg = kg;
                            _weightData.weight_lb = lb;
                            _weightData.weight_st = st;
                            _weightData.weight_st_lb = st_lb;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());

                            // Snapshot for the timer with stabilized set and BMI computed from the
                            // weight at this moment, so later changes to _weightData do not alter
                            // what the timer posts.
                            ICWeightData tempData = _weightData.clone();
                            tempData.isStabilized = true;
                            tempData.temperature = _temperature;
                            Integer height = userInfo.height;
                            tempData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            // report the stable weight if no impedance result arrives in time
                            _delayTimer = ICTimer.create(4000, new ICTimer.ICTimerCallBack() {
                                @Override
                                public void onCallBack() {
                                    // The callback clears its own timer field and sets _isCall so
                                    // that a late impedance or stable packet is not reported
                                    // again. The time is stamped when it fires, not when it was
                                    // armed.
                                    if (_delayTimer != null) {
                                        _delayTimer.stop();
                                        _delayTimer = null;
                                    }

                                    _isCall = true;
                                    tempData.time = System.currentTimeMillis() / 1000;
                                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tempData);
                                }
                            });
                            _delayTimer.start();
                        }
                    }
                } else if (type == 169 || type == 202 || type == 170) {
                    // Type 169 takes the first branch as a changing weight; types 202 and 170 take
                    // the stable branch.
                    Integer for_weight_history = 0;
                    if (type == 202 || type == 170) {
                        for_weight_history = 1;
                    }

                    // Once a final result is posted these packets end handling of the whole
                    // packet, including later results in it.
                    if (_isCall) return;

                    double weight_kg = (double) result.get("weight_kg");
                    double weight_lb = (double) result.get("weight_lb");
                    Integer weight_st = (Integer) result.get("weight_st");
                    double weight_st_lb = (double) result.get("weight_st_lb");
                    Integer point = (Integer) result.get("precision");

                    // Type 169 reads the temperature every time without checking has_temperature,
                    // and uses the single precision value for all three units.
                    if (for_weight_history == 0) {
                        double temperature = (double) result.get("temperature");
                        _temperature = temperature;
                        _weightData.temperature = temperature;
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 9.999999747378752e-05) {
                            _weightData.precision_kg = point;
                            _weightData.precision_st_lb = point;
                            _weightData.precision_lb = point;

                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            _weightData.isStabilized = false;
                            _weightData.time = System.currentTimeMillis() / 1000;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                    } else {
                        // Like the stable raw-weight path, only the first stable packet of a
                        // measurement is handled.
                        if (_bStabilized) return;

                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                        }

                        Integer has_temperature = (Integer) result.get("has_temperature");
                        boolean has_val = !_bStabilized;
                        _bStabilized = true;

                        // Type 202 also compares temperature; type 170 compares weight only.
                        if (type == 202) {
                            if (Math.abs(weight_kg - _weightData.weight_kg) > 9.999999747378752e-05) {
                                has_val = true;
                            }
                            if (has_temperature == 1) {
                                double temperature = (double) result.get("temperature");
                                if (Math.abs(temperature - _weightData.temperature) > 0.0010000000474974513) {
                                    _temperature = temperature;
                                    _weightData.temperature = temperature;
                                    has_val = true;
                                }
                            }
                        } else {
                            if (Math.abs(weight_kg - _weightData.weight_kg) > 9.999999747378752e-05) {
                                has_val = true;
                            }
                        }

                        // has_val is always true here for the same reason as the raw stable path,
                        // so the timer is always armed.
                        if (has_val) {
                            _weightData.precision_kg = point;
                            _weightData.precision_st_lb = point;
                            _weightData.precision_lb = point;

                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());

                            ICWeightData tempData = _weightData.clone();
                            tempData.isStabilized = true;
                            tempData.temperature = _temperature;
                            Integer height = userInfo.height;
                            tempData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            // report the stable weight if no impedance result arrives in time
                            _delayTimer = ICTimer.create(4000, new ICTimer.ICTimerCallBack() {
                                @Override
                                public void onCallBack() {
                                    if (_delayTimer != null) {
                                        _delayTimer.stop();
                                        _delayTimer = null;
                                    }

                                    _isCall = true;
                                    tempData.time = System.currentTimeMillis() / 1000;
                                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tempData);
                                }
                            });
                            _delayTimer.start();
                        }
                    }
                } else if (type == 206 || type == 174) {
                    // unsteady weight; a pending stable weight is reported and a new measurement begins
                    if (_bStabilized) {
                        if (_delayTimer != null) {
                            _delayTimer.stop();
                            _delayTimer = null;
                        }
                        if (!_isCall) {
                            if (_weightData != null) {
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, userInfo.height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                _weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            }
                        }
                        _weightData = null;
                    }

                    // The live balance is also cleared so the next balance packet is posted.
                    _isCall = false;
                    _bStabilized = false;
                    _weightCenterData = null;
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                    }

                    double weight_kg = (double) result.get("weight_kg");
                    double weight_lb = (double) result.get("weight_lb");
                    Integer weight_st = (Integer) result.get("weight_st");
                    double weight_st_lb = (double) result.get("weight_st_lb");
                    Integer point = (Integer) result.get("precision");
                    Integer has_temperature = (Integer) result.get("has_temperature");
                    boolean has_val = false;

                    // Type 206 compares weight and, when present, temperature; type 174 compares
                    // weight only.
                    if (type == 206) {
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 9.999999747378752e-05) {
                            has_val = true;
                        }
                        if (has_temperature == 1) {
                            double temperature = (double) result.get("temperature");
                            if (Math.abs(temperature - _weightData.temperature) > 0.0010000000474974513) {
                                _temperature = temperature;
                                _weightData.temperature = temperature;
                                has_val = true;
                            }
                        }
                    } else {
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 9.999999747378752e-05) {
                            has_val = true;
                        }
                    }

                    if (has_val) {
                        _weightData.precision_kg = point;
                        _weightData.precision_st_lb = point;
                        _weightData.precision_lb = point;

                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb = weight_lb;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        _weightData.time = System.currentTimeMillis() / 1000;
                        _weightData.isStabilized = false;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                    }
                } else if (type == 203 || type == 171) {
                    // impedance measurement result
                    if (_isCall) continue;

                    Integer v2_type = (Integer) result.get("type");
                    Map<String, Object> v2_data = (Map<String, Object>) result.get("data");

                    // Other result types are ignored. With no measurement in progress, for example
                    // after a final report, the result is skipped.
                    if (v2_type == 253 || v2_type == 40961) {
                        if (_weightData == null) continue;
                        Integer state = (Integer) v2_data.get("state");
                        // State 1 carries an impedance value in adc; state 2 ends the measurement
                        // without one.
                        if (state == 1) {
                            Integer imp = (Integer) v2_data.get("adc");
                            Integer sex = userInfo.sex.ordinal();
                            Integer height = userInfo.height;
                            Integer age = userInfo.age;
                            double weight_kg = _weightData.weight_kg;

                            _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            // A positive impedance replaces the timer's report with a full
                            // body-composition result. Every metric takes the same impedance, sex,
                            // age, weight and height, plus the user's algorithm and people-type
                            // ordinals.
                            if (imp > 0) {
                                if (_delayTimer != null) {
                                    _delayTimer.stop();
                                    _delayTimer = null;
                                }
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.time = System.currentTimeMillis() / 1000;
                                _weightData.imp = imp;
                                _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(imp, sex, age, weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(imp, sex, age, weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(imp, sex, age, weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                _weightData.musclePercent = ICAlgorithmManager.getMusclePercent(imp, sex, age, weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                _weightData.bmr = ICAlgorithmManager.getBMR(imp, sex, age, weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                _weightData.boneMass = ICAlgorithmManager.getBoneMass(imp, sex, age, weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(imp, sex, age, weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(imp, sex, age, weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal()).intValue();
                                _weightData.proteinPercent = ICAlgorithmManager.getProtein(imp, sex, age, weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(imp, sex, age, weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                // Latched before posting so that the timer path and later packets
                                // of this measurement do not post again; _weightData is then
                                // dropped so the next packet starts fresh.
                                _isCall = true;
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                                _weightData = null;
                            } else {
                                // An impedance of 0 only logs. The BMI has been written, and the
                                // armed timer still reports the stable weight if nothing else
                                // arrives.
                                ICLoggerHandler.logInfo(device.getMacAddr(), "imp...");
                            }

                        } else if (state == 2) {
                            if (_isCall) continue;
                            if (_delayTimer != null) {
                                _delayTimer.stop();
                                _delayTimer = null;
                            }
                            Integer height = userInfo.height;
                            double weight_kg = _weightData.weight_kg;

                            _weightData.isStabilized = true;
                            _weightData.temperature = _temperature;
                            _weightData.time = System.currentTimeMillis() / 1000;
                            _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            _isCall = true;
                            _weightData = null;
                        }
                    }
                } else if (type == 192) {
                    // live left/right balance
                    double weight_l = (double) result.get("weight_l");
                    double weight_r = (double) result.get("weight_r");
                    double weight_kg = weight_l + weight_r;
                    int leftWeight = (int) ((weight_l / weight_kg) * 100);

                    if (_weightCenterData == null) {
                        _weightCenterData = new ICWeightCenterData();
                    }
                    // Posted only when the whole-number left percent changes.
                    if ((leftWeight - _weightCenterData.leftPercent) != 0) {
                        _weightCenterData.isStabilized = false;
                        _weightCenterData.time = System.currentTimeMillis() / 1000;
                        _weightCenterData.leftPercent = leftWeight;
                        _weightCenterData.rightPercent = 100 - leftWeight;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightCenterData.clone());
                    }
                } else if (type == 196) {
                    // final left/right balance
                    double weight_l = (double) result.get("weight_l");
                    double weight_r = (double) result.get("weight_r");
                    double weight_kg = weight_l + weight_r;
                    int leftWeight = (int) ((weight_l / weight_kg) * 100);

                    ICWeightCenterData weightCenterData = new ICWeightCenterData();
                    weightCenterData.isStabilized = true;
                    weightCenterData.time = System.currentTimeMillis() / 1000;

                    weightCenterData.leftPercent = leftWeight;
                    weightCenterData.rightPercent = 100 - leftWeight;
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, weightCenterData);

                    // Cleared so the first live balance of the next measurement is posted even if
                    // its percent matches.
                    _weightCenterData = null;
                }
            }

            // Logs the raw hex only when the packet decoded to no results.
            if (res.size() == 0) {
                ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(packetData.data));
            }
        }
    }

    /**
     * Feeds each notified chunk from the service into the protocol handler and handles whatever
     * packet state it returns.
     */
    @Override
    public void onUploadData(byte[] data, String serviceUUID, ICBleCharacteristicModel model, Exception error) {
        if (!serviceUUID.equalsIgnoreCase(SERVICE_UUID)) return;
        ICBleProtocolPacketData packetData = _protocolHandler.addData(data);
        handlePacketData(packetData, model.characteristic);
    }

    @Override
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode code, Object object) {
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit) {
            // Only the unit setting is handled, and it is stored before being sent. Its
            // acknowledgement is reported with the caller's event id.
            userInfo.weightUnit = (ICConstant.ICWeightUnit) object;
            // Without response, success is posted straight after the write call, with no word from
            // the scale.
            if (!_bWriteWithResp) {
                updateUnit(userInfo.weightUnit);
                postFeedBackSettingEvent(eventId, ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess);
            } else {
                Map<String, Object> info = new HashMap<>();
                info.put("device_type", getDeviceType());
                info.put("unit", userInfo.weightUnit.getValue());
                ICBleWriteDataObject writeObject = new ICBleWriteDataObject();
                writeObject.eventId = eventId;
                // Encoded here rather than through updateUnit so that the caller's event id
                // travels with the group.
                writeObject.datas = _protocolHandler.encodeData(info, 4);
                addWriteDatas(writeObject);
            }
            // Every other setting code falls through and is ignored.
            return;
        }
    }


    /**
     * Encodes command code 1 and always queues it on the acknowledged path, whatever the write
     * mode.
     */
    private void readHistoryData() {
        Map<String, Object> info = new HashMap<>();
        info.put("device_type", getDeviceType());
        List<byte[]> _datas = _protocolHandler.encodeData(info, 1);
        addWriteDatasNoEventId(_datas);
    }

    /**
     * Scales the raw value to the kg precision and rounds half up on the first digit past it.
     * Example: raw 7236 with src 2 and kg 1 gives 723.6; the digit 6 is at least 5, so
     * (int)(724.6) is 724, which gives 72.4.
     */
    private double toKg(Integer weight) {
        double weight_kg = weight / Math.pow(10, _point_src) * Math.pow(10, _point_kg);
        weight_kg = weight_kg % 1.0;
        int decimal = (int) (weight_kg * 10);
        int integer = 0;
        if (decimal >= 5) {
            integer = 1;
        }
        weight_kg = (int) ((weight / Math.pow(10, _point_src) * Math.pow(10, _point_kg)) + integer) / Math.pow(10, _point_kg);
        return weight_kg;
    }

    private double toLb(Integer weight) {
        // Integer multiply and divide truncate before scaling, and the product stays within int
        // only for raw values below about 97,400. Example: raw 7236 gives 15952; with src 2 and lb
        // 1 that is 1595.2, truncated to 1595, which gives 159.5 lb.
        double weight_lb = (weight * 22046 / 10000) / Math.pow(10, _point_src) * Math.pow(10, _point_lb);
        weight_lb = (int) (weight_lb) / Math.pow(10, _point_lb);
        return weight_lb;
    }

    /**
     * Returns whole stones and the leftover pounds at the stone precision, rounded half up.
     * Example: raw 7236 gives 15952, which is 11 stones (15952/14/100 = 11.39). The remainder 552
     * at src 2 and st 1 is 55.2, which rounds to 55 and gives 5.5.
     */
    private List<Object> toStLb(Integer weight) {
        double weight_lb = weight * 22046 / 10000;
        int weight_st = (int) ((weight_lb / 14) / Math.pow(10, _point_src));
        double weight_st_lb = (weight_lb - (weight_st * 14 * Math.pow(10, _point_src))) / Math.pow(10, _point_src) * Math.pow(10, _point_st);
        int decimal = (int) (weight_st_lb % 1.0 * 10);
        int integer = 0;
        if (decimal >= 5) {
            integer = 1;
        }
        weight_st_lb = (int) (weight_st_lb + integer) / Math.pow(10, _point_st);

        List<Object> result = new ArrayList<>();
        result.add(weight_st);
        result.add(weight_st_lb);

        return result;
    }

    /**
     * Called after each write result and after each acknowledgement. It writes the next packet of
     * the head group. When the group is fully written it resets the index and waits; the
     * acknowledgement then removes the group and calls back with index -1 to start the next one.
     */
    private void writeNext() {
        if (_writeDatas.size() == 0) {
            _writeIndex = 0;
            _isWriting = false;
            return;
        }
        _writeIndex++;
        _isWriting = false;
        List<byte[]> _datas = _writeDatas.get(0).datas;
        // After the last packet of a group, _isWriting is false but the queue is not empty, so
        // addWriteDatas still leaves new groups waiting for the acknowledgement.
        if (_writeIndex >= _datas.size()) {
            _writeIndex = 0;
            _datas = null;
        }

        if (_datas == null) return;

        _isWriting = true;
        writeData(_datas.get(_writeIndex), SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
    }
}
