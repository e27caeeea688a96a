/*
 * Turns a broadcast body scale's advertising packets into weight and body-composition uploads.
 * initWorker creates the broadcast decoder and starts scanning. Each scanned manufacturer-data
 * block then goes through onScanDevice into handlePacketData, which decodes only complete,
 * verified packets and branches on package_type. Live packets post changing weights, the first
 * stable packet of a weighing schedules a 5 s timer for a weight-only final result, and a positive
 * impedance packet replaces that result with a full body-composition result. The flags
 * _bStabilized and _isCall, the reused _weightData and the pending _stableWeightData carry one
 * weighing across packets until the next 0xCE or 0xAE packet resets them.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICWeightScaleBroadcastWoker extends ICBaseWorker {
    /**
     * True once the current weighing's final result has been posted, by the timer or by an
     * impedance packet. It makes the 0xA9, impedance and stable branches skip their weight
     * handling until a 0xCE or 0xAE packet clears it.
     */
    private boolean _isCall;
    /**
     * True after the first 0xCA or 0xAA packet of a weighing. It blocks later stable packets and
     * tells the live branch that a stable result may still be pending.
     */
    private boolean _bStabilized;
    /**
     * Set only in the stable branch, where _bStabilized is already true. It is cleared when it
     * fires, or when an impedance packet, a live packet or dealloc stops it.
     */
    private ICTimer _delayTimer;
    /**
     * Reading built up over the current weighing. It is set to null after an impedance result and
     * recreated on demand by the weight branches; the impedance branch needs it to be non-null.
     */
    private ICWeightData _weightData;
    /**
     * Stabilized result waiting on the 5 s timer. The timer callback holds the same object, and
     * the live branch posts it early if the timer has not fired.
     */
    private ICWeightData _stableWeightData;
    /**
     * Kept apart from _weightData so the last temperature survives _weightData being cleared and
     * reaches the stable and impedance results.
     */
    private double _temperature;
    /**
     * Created in initWorker, and onScanDevice uses it without a null check, so initWorker must run
     * before any scan result arrives.
     */
    private ICBleProtocol _protocolHandler;

    @Override
    public void dealloc() {
        // Any pending stable-result timer is stopped and dropped before the base teardown.
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }

    @Override
    public void initWorker() {
        _isCall = false;
        _bStabilized = false;
        _temperature = 0;
        // Created before startScan because onScanDevice feeds every scan result into this decoder.
        _protocolHandler = ICBleProtocol.create(
                ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBroadcastScale);
        // Connected is posted straight away, before any packet has been seen.
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        startScan();
    }

    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Every Bluetooth state change ends the worker, and the state value is not inspected.
        postWorkerOver();
    }

    @Override
    public void onScanDevice(ICBleUScanDeviceModel model) {
        byte[] data = model.manfactureData;
        // Scan results without manufacturer data are ignored. Otherwise the bytes are appended to
        // the decoder, whose returned status says whether a full packet is ready.
        if (data != null) {
            ICBleProtocolPacketData packetData = _protocolHandler.addData(data);
            handlePacketData(packetData, "A");
        }
    }

    private void handlePacketData(ICBleProtocolPacketData packetData, String type) {
        ICBleProtocolPacketData.ICBlePacketStatus status = packetData.status;
        // Only ICBlePacketStatusPerfect falls through to decoding. Errors and verify failures are
        // logged, while imperfect and unrecognised statuses return quietly and wait for more data.
        if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "packet data error");
            return;
        } else if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // complete packet: decoded below
        } else if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
            return;
        } else if (status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "verify data error");
            return;
        } else {
            return;
        }
        // Decoding starts at offset 0, and only the first map of the result list is used.
        List<Map<String, Object>> resultArray = _protocolHandler.decodeData(packetData.data, 0);
        if (resultArray.size() > 0) {
            Map<String, Object> subDic = resultArray.get(0);
            Integer package_type = (Integer) subDic.get("package_type");
            ICLoggerHandler.logInfo(device.getMacAddr(),
                    "decode data:%s", ICCommon.convertArrayToString(resultArray));
            // package_type picks the branch: 0xCE/0xAE live weight, 0xA9 weight with temperature,
            // 0xCB/0xAB impedance, and 0xCA/0xAA stable weight.
            if (package_type == 0xCE || package_type == 0xAE) {
                // A live packet after a stable one starts a new weighing. If the stable reading's
                // final result is still waiting on the 5 s timer, post it now and cancel the
                // timer. The stable path sets _stableWeightData whenever it sets _bStabilized.
                if (_bStabilized) {
                    if (_delayTimer != null) {
                        _delayTimer.stop();
                        _delayTimer = null;
                    }
                    if (!_isCall) {
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _stableWeightData);
                    }
                }
                // Clearing both flags starts a new weighing, so stable, 0xA9 and impedance packets
                // are handled again.
                _isCall = false;
                _bStabilized = false;
                if (_weightData == null) {
                    _weightData = new ICWeightData();
                }
                boolean isNew = false;
                // These casts require each key to be present with exactly this boxed type.
                double weight_kg = (double) subDic.get("weight_kg");
                double weight_lb = (double) subDic.get("weight_lb");
                Integer weight_st = (Integer) subDic.get("weight_st");
                double weight_st_lb = (double) subDic.get("weight_st_lb");
                Integer precision = (Integer) subDic.get("precision");
                Integer has_temperature = (Integer) subDic.get("has_temperature");
                Integer wifi_unit = (Integer) subDic.get("unit");

                // The unit reported by the scale overrides the user's setting. A change is posted
                // as an UploadData event whose payload is a HashMap with "unit" and "type" 1
                // instead of an ICWeightData, so listeners must check the payload type.
                ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.valueOf(wifi_unit);
                if (weightUnit != self.userInfo.weightUnit) {
                    self.userInfo.weightUnit = weightUnit;
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("unit", wifi_unit);
                    param.put("type", 1);
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, param);
                }
                if (package_type == 0xCE) {
                    // A 0xCE reading counts as new when the weight moves by more than 0.0001 kg,
                    // or, if has_temperature is 1, when the temperature moves by more than 0.001.
                    // For example, 62.40 followed by 62.40 posts nothing, while a following 62.45
                    // differs by 0.05 and is posted.
                    if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                        isNew = true;
                    }
                    if (has_temperature == 1) {
                        double temperature = (double) subDic.get("temperature");
                        if (Math.abs(temperature - _weightData.temperature) > 0.001f) {
                            isNew = true;
                            _temperature = temperature;
                            _weightData.temperature = temperature;
                        }
                    }
                } else {
                    // 0xAE packets carry no temperature, so only the weight is compared.
                    if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                        isNew = true;
                    }
                }
                if (isNew) {
                    _weightData.precision_kg = precision;
                    _weightData.precision_st_lb = precision;
                    _weightData.precision_lb = precision;
                    _weightData.weight_kg = weight_kg;
                    _weightData.weight_lb = weight_lb;
                    _weightData.weight_st = weight_st;
                    _weightData.weight_st_lb = weight_st_lb;
                    // Time is stored in whole seconds since the Unix epoch.
                    _weightData.time = System.currentTimeMillis() / 1000;
                    _weightData.isStabilized = false;
                    // A clone is posted because the worker keeps mutating _weightData on later
                    // packets.
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                }
            } else if (package_type == 0xA9) {
                // The unit is checked before the _isCall return, so unit changes are still
                // reported after the final result.
                Integer wifi_unit = (Integer) subDic.get("unit");
                ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.valueOf(wifi_unit);
                if (weightUnit != self.userInfo.weightUnit) {
                    self.userInfo.weightUnit = weightUnit;
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("unit", wifi_unit);
                    param.put("type", 1);
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, param);
                }
                if (_isCall) {
                    return;
                }
                // The temperature is stored on every 0xA9 packet, but a post happens only when the
                // weight changes. This branch leaves _bStabilized alone, so it never starts a new
                // weighing.
                double temperature = (double) subDic.get("temperature");
                double weight_kg = (double) subDic.get("weight_kg");
                double weight_lb = (double) subDic.get("weight_lb");
                Integer weight_st = (Integer) subDic.get("weight_st");
                double weight_st_lb = (double) subDic.get("weight_st_lb");
                Integer precision = (Integer) subDic.get("precision");

                if (_weightData == null) {
                    _weightData = new ICWeightData();
                }
                _temperature = temperature;
                _weightData.temperature = temperature;
                if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                    _weightData.precision_kg = precision;
                    _weightData.precision_st_lb = precision;
                    _weightData.precision_lb = precision;
                    _weightData.weight_kg = weight_kg;
                    _weightData.weight_lb = weight_lb;
                    _weightData.weight_st = weight_st;
                    _weightData.weight_st_lb = weight_st_lb;
                    _weightData.time = System.currentTimeMillis() / 1000;
                    _weightData.isStabilized = false;
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                }

            } else if (package_type == 0xCB || package_type == 0xAB) {
                // Once the final result is posted, impedance packets are ignored entirely,
                // including their unit.
                if (_isCall) {
                    return;
                }

                // In impedance packets the fields are nested under "data", and the impedance value
                // is read from "adc".
                Map<String, Object> datas = (Map<String, Object>) subDic.get("data");

                Integer wifi_unit = (Integer) datas.get("unit");

                ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.valueOf(wifi_unit);
                if (weightUnit != self.userInfo.weightUnit) {
                    self.userInfo.weightUnit = weightUnit;
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("unit", wifi_unit);
                    param.put("type", 1);
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, param);
                }

                Integer impedance = (Integer) datas.get("adc");
                // Nothing happens unless impedance is positive and a weight has been recorded.
                // With impedance 0, the timer keeps running and the weight-only result is posted
                // after 5 s.
                if (impedance > 0 && _weightData != null) {
                    // Stopping the timer lets this body-composition result replace the weight-only
                    // stable result.
                    if (_delayTimer != null) {
                        _delayTimer.stop();
                        _delayTimer = null;
                    }

                    // Sex, bfaType and peopleType are passed as enum ordinals, so reordering those
                    // enums changes the algorithm inputs.
                    Integer sex = userInfo.sex.ordinal();
                    Integer height = userInfo.height;
                    Integer age = userInfo.age;
                    // This is the last weight stored in _weightData: the stable weight if a stable
                    // packet arrived, otherwise the latest live weight.
                    double weightValue = _weightData.weight_kg;
                    _weightData.bmi = ICAlgorithmManager.getBMI(weightValue, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                    _weightData.isStabilized = true;
                    _weightData.temperature = _temperature;
                    _weightData.time = System.currentTimeMillis() / 1000;
                    // With _isCall set, later stable, 0xA9 and impedance packets are skipped. The
                    // live branch also sees it and does not repost _stableWeightData.
                    _isCall = true;
                    _weightData.imp = impedance;
                    _weightData.bmi = ICAlgorithmManager.getBMI(weightValue, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                    _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(impedance, sex, age, weightValue, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                    _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(impedance, sex, age, weightValue, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                    _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(impedance, sex, age, weightValue, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                    _weightData.musclePercent = ICAlgorithmManager.getMusclePercent(impedance, sex, age, weightValue, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                    _weightData.bmr = ICAlgorithmManager.getBMR(impedance, sex, age, weightValue, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                    _weightData.boneMass = ICAlgorithmManager.getBoneMass(impedance, sex, age, weightValue, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                    _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(impedance, sex, age, weightValue, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                    _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(impedance, sex, age, weightValue, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal()).intValue();
                    _weightData.proteinPercent = ICAlgorithmManager.getProtein(impedance, sex, age, weightValue, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                    _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(impedance, sex, age, weightValue, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                    // After clearing, a repeated impedance packet cannot recompute until a weight
                    // packet recreates _weightData.
                    _weightData = null;
                }
            } else if (package_type == 0xCA || package_type == 0xAA) {
                Integer wifi_unit = (Integer) subDic.get("unit");
                ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.valueOf(wifi_unit);
                if (weightUnit != self.userInfo.weightUnit) {
                    self.userInfo.weightUnit = weightUnit;
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("unit", wifi_unit);
                    param.put("type", 1);
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, param);
                }
                // Only the first stable packet of a weighing gets past this point.
                if (_isCall || _bStabilized) {
                    return;
                }
                boolean isNew = false;
                if (_weightData == null) {
                    _weightData = new ICWeightData();
                }
                double weight_kg = (double) subDic.get("weight_kg");
                double weight_lb = (double) subDic.get("weight_lb");
                Integer weight_st = (Integer) subDic.get("weight_st");
                double weight_st_lb = (double) subDic.get("weight_st_lb");
                Integer precision = (Integer) subDic.get("precision");
                Integer has_temperature = (Integer) subDic.get("has_temperature");
                // The return above means _bStabilized is false here, so isNew is set for every
                // stable packet that arrives. The comparisons below still decide whether the
                // temperature fields are updated.
                if (!_bStabilized) {
                    isNew = true;
                }

                // Set before the timer is created, so later stable packets return early and a live
                // packet knows a result may be pending.
                _bStabilized = true;
                if (package_type == 0xCA) {
                    if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                        isNew = true;
                    }
                    if (has_temperature == 1) {
                        double temperature = (double) subDic.get("temperature");
                        if (Math.abs(temperature - _weightData.temperature) > 0.001f) {
                            isNew = true;
                            _temperature = temperature;
                            _weightData.temperature = temperature;
                        }
                    }
                } else {
                    if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                        isNew = true;
                    }
                }
                if (isNew) {
                    _weightData.precision_kg = precision;
                    _weightData.precision_st_lb = precision;
                    _weightData.precision_lb = precision;
                    _weightData.weight_kg = weight_kg;
                    _weightData.weight_lb = weight_lb;
                    _weightData.weight_st = weight_st;
                    _weightData.weight_st_lb = weight_st_lb;
                    // This immediate post reuses the isStabilized flag and time that _weightData
                    // already holds. The stabilized copy built next is the one held back.
                    postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                    ICWeightData saveWeightData = _weightData.clone();
                    saveWeightData.isStabilized = true;
                    saveWeightData.temperature = _temperature;
                    // BMI is computed from the stable weight and the user's height, bfaType and
                    // peopleType, and the clone is stamped with the current time.
                    saveWeightData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, userInfo.height, userInfo.bfaType.ordinal(),
                            userInfo.peopleType.ordinal());
                    saveWeightData.time = System.currentTimeMillis() / 1000;
                    _stableWeightData = saveWeightData;
                    // report the stabilized weight after 5 s unless impedance data arrives first
                    _delayTimer = ICTimer.create(5 * 1000, new ICTimer.ICTimerCallBack() {
                        @Override
                        public void onCallBack() {
                            // The callback clears its own timer, then sets _isCall, so the live
                            // branch will not post this result again and impedance packets are
                            // ignored.
                            if (_delayTimer != null) {
                                _delayTimer.stop();
                                _delayTimer = null;
                            }
                            _isCall = true;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, saveWeightData);
                        }
                    });
                    _delayTimer.start();

                }
            }
        } else {
            // An empty decode result is logged with the packet bytes in hex.
            ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s",
                    ICCommon.byte2hex(packetData.data));
        }
    }

    @Override
    public void stop() {
        // bStop is set before postWorkerOver so that it is already true when the worker is ended.
        bStop = true;
        postWorkerOver();
    }
}
