/*
 * Groups the device manager's shared enums and callback interfaces as nested members of one holder
 * class. Plain enums are identified only by their declaration order. The unit and body-part enums
 * also store an explicit int code, return it from getValue, and turn a code back into a constant
 * through a static lookup that returns null for any code not in its switch. Each of the two
 * callback interfaces passes a device together with a result code from its matching enum.
 */
package cn.galvilio.icdevicemanager.model.other;

import cn.galvilio.icdevicemanager.model.device.ICDevice;

/**
 * Holds no state; it only gives the nested types a common namespace.
 */
public class ICConstant {

    //设备type
    public enum ICDeviceType {
        /**
         * These constants have no explicit code, so their ordinal is their only numeric identity,
         * and reordering them changes it.
         */
        ICDeviceTypeUnKnown,////未知设备
        ICDeviceTypeWeightScale,///普通体重秤
        ICDeviceTypeFatScale,///脂肪秤 BFA
        ICDeviceTypeFatScaleWithTemperature, ///带体温的体重秤
        ICDeviceTypeKitchenScale, ///厨房秤
        ICDeviceTypeRuler, ///身体尺
        ICDeviceTypeBalance ///平衡测试仪
    }

    public enum ICBleState {
        ICBleStateUnknown, ///手机状态未知
        ICBleStateUnsupported, ///手机不支持蓝牙
        ICBleStateUnauthorized, ///未允许app蓝牙权限
        ICBleStatePoweredOff, ///蓝牙关闭
        ICBleStatePoweredOn, ///蓝牙开启
        ICBleStateException ///异常
    }

    public enum ICDeviceCommunicationType {
        ICDeviceCommunicationTypeUnknown, ///未知通信协议
        ICDeviceCommunicationTypeConnect, ///连接型通信
        ICDeviceCommunicationTypeBroadcast ///广播型通信
    }
    public enum ICDeviceConnectState {
        ICDeviceConnectStateConnected, ///已连接
        ICDeviceConnectStateDisconnected ///已断开
    }

    /**
     * Hands the caller the affected device and one ICAddDeviceCallBackCode describing the outcome.
     */
    public interface ICAddDeviceCallBack {
        public void onCallBack(ICDevice device, ICAddDeviceCallBackCode code);
    }

    public enum ICAddDeviceCallBackCode {
        ICAddDeviceCallBackCodeSuccess, ///添加成功
        ICAddDeviceCallBackCodeFailedAndSDKNotInit, ///添加失败 SDK未初始化
        ICAddDeviceCallBackCodeFailedAndExist, ///添加失败 SDK已经添加此设备
        ICAddDeviceCallBackCodeFailedAndDeviceParamError ///添加失败 设备参数异常
    }

    /**
     * Same shape as the add callback, but reports an ICRemoveDeviceCallBackCode.
     */
    public interface ICRemoveDeviceCallBack {
        public void onCallBack(ICDevice device, ICRemoveDeviceCallBackCode code);
    }

    public enum ICRemoveDeviceCallBackCode {
        ICRemoveDeviceCallBackCodeSuccess, ///移除成功
        ICRemoveDeviceCallBackCodeFailedAndSDKNotInit, ///移除失败 SDK未初始化
        ICRemoveDeviceCallBackCodeFailedAndNotExist, ///移除失败 SDK不存在此设备
        ICRemoveDeviceCallBackCodeFailedAndDeviceParamError ///移除失败 设备参数异常
    }

    ///设置回调结果
    public enum ICSettingCallBackCode {
        ICSettingCallBackCodeSuccess, ///设置返回成功
        ICSettingCallBackCodeSDKNotInit, ///SDK未初始化
        ICSettingCallBackCodeSDKNotStart, ///SDK未启动
        ICSettingCallBackCodeDeviceNotFound, ///SDK未找到对应设备 未添加
        ICSettingCallBackCodeFunctionIsNotSupport, ///SDK不支持设置的功能
        ICSettingCallBackCodeDeviceDisConnected, ///设备已经断开链接
        ICSettingCallBackCodeInvalidParameter, ///无效参数
        ICSettingCallBackCodeFailed ///失败
    }

    public enum ICSexType {
        /**
         * The unknown entry sits first, so it takes ordinal 0 ahead of male and female.
         */
        ICSexTypeUnknown,
        ICSexTypeMale, ///男
        ICSexTypeFemal ///女
    }

    /// BFA人群分类
    public enum ICPeopleType {
        ICPeopleTypeNormal, ///普通人群
        ICPeopleTypeSportman ///运动员
    }

    public enum ICBFAType {
        ICBFATypeContainWater, ///含水
        ICBFATypeNoContainWater ///不含水
    }

    /// 身高尺单位
    public enum ICRulerUnit {
        /**
         * Codes start at 1, not 0, so getValue differs from ordinal() here: CM has code 1 but
         * ordinal 0.
         */
        ICRulerUnitCM(1), ///厘米
        ICRulerUnitInch(2); ///英寸
        private final int value;
        public int getValue(){
            return value;
        }
        ICRulerUnit(int i) {
            this.value = i;
        }
        /**
         * Overloads the built-in valueOf(String) by taking an int. valueOf(2) gives
         * ICRulerUnitInch, while valueOf(0) or valueOf(3) falls out of the switch and returns
         * null, so callers must check for null.
         */
        public static ICRulerUnit valueOf(int i) {
            switch (i) {
                case 1:
                    return ICRulerUnitCM;
                case 2:
                    return ICRulerUnitInch;
            }
            return null;
        }
    }

    /// 脂肪秤单位系统
    public enum ICWeightUnit {
        /**
         * Codes 0 to 3 match the ordinals, but they are stored explicitly, so getValue stays fixed
         * even if the constants are reordered.
         */
        ICWeightUnitKg(0), ///KG
        ICWeightUnitLb(1), ///LB
        ICWeightUnitSt(2), ///ST
        ICWeightUnitJin(3); ///斤
        private final int value;
        public int getValue(){
            return value;
        }
        ICWeightUnit(int i) {
            this.value = i;
        }
        /**
         * For example, valueOf(3) returns ICWeightUnitJin, and valueOf(4) or any negative code
         * returns null.
         */
        public static ICWeightUnit valueOf(int i) {
            switch (i) {
                case 0:
                    return ICWeightUnitKg;
                case 1:
                    return ICWeightUnitLb;
                case 2:
                    return ICWeightUnitSt;
                case 3:
                    return ICWeightUnitJin;
            }
            return null;
        }
    }

    public enum ICRulerBodyPartsType {
        /**
         * Body parts are numbered 1 to 7 in declaration order, so code = ordinal + 1.
         */
        ICRulerPartsTypeShoulder(1), ///肩膀
        ICRulerPartsTypeBicep(2), ///双臂
        ICRulerPartsTypeChest(3), ///胸部
        ICRulerPartsTypeWaist(4), ///腰部
        ICRulerPartsTypeHip(5), ///臀部
        ICRulerPartsTypeThigh(6), ///大腿
        ICRulerPartsTypeCalf(7);  ///小腿

        private final int value;
        public int getValue(){
            return value;
        }
        ICRulerBodyPartsType(int i) {
            this.value = i;
        }
        /**
         * Accepts only 1 through 7; for example, 5 maps to ICRulerPartsTypeHip and 8 yields null.
         */
        public static ICRulerBodyPartsType valueOf(int i) {
            switch (i) {
                case 1:
                    return ICRulerPartsTypeShoulder;
                case 2:
                    return ICRulerPartsTypeBicep;
                case 3:
                    return ICRulerPartsTypeChest;
                case 4:
                    return ICRulerPartsTypeWaist;
                case 5:
                    return ICRulerPartsTypeHip;
                case 6:
                    return ICRulerPartsTypeThigh;
                case 7:
                    return ICRulerPartsTypeCalf;
            }
            return null;
        }
    }

    //厨房秤单位
    public enum ICKitchenScaleUnit {
        /**
         * Codes 0 to 3, with the same explicit-code pattern as ICWeightUnit.
         */
        ICKitchenScaleUnitG(0),
        ICKitchenScaleUnitMl(1),
        ICKitchenScaleUnitLb(2),
        ICKitchenScaleUnitOz(3); ///盎斯
        private final int value;
        public int getValue(){
            return value;
        }
        /**
         * Unlike its siblings, this lookup is named value rather than valueOf. It returns null for
         * any code outside 0 to 3.
         */
        public static ICKitchenScaleUnit value(int i) {
            switch (i) {
                case 0:
                    return ICKitchenScaleUnitG;
                case 1:
                    return ICKitchenScaleUnitMl;
                case 2:
                    return ICKitchenScaleUnitLb;
                case 3:
                    return ICKitchenScaleUnitOz;
            }
            return null;
        }

        /**
         * The private modifier adds nothing, because enum constructors are always private.
         */
        private ICKitchenScaleUnit(int i){
            this.value = i;
        }
    }

    /**
     * No explicit codes, so each fact type is identified only by its ordinal; for example, Calorie
     * is 0 and Sugar is 15.
     */
    public enum ICKitchenScaleNutritionFactType {
        ///热量
        ICKitchenScaleNutritionFactTypeCalorie,
        //总卡路里
        ICKitchenScaleNutritionFactTypeTotalCalorie,
        //总脂肪
        ICKitchenScaleNutritionFactTypeTotalFat,
        //总蛋白质
        ICKitchenScaleNutritionFactTypeTotalProtein,
        //总碳水化合物
        ICKitchenScaleNutritionFactTypeTotalCarbohydrates,
        //总纤维
        ICKitchenScaleNutritionFactTypeTotalFiber,
        //总胆固醇
        ICKitchenScaleNutritionFactTypeTotalCholesterd,
        ///总钠
        ICKitchenScaleNutritionFactTypeTotalSodium,
        ///总糖
        ICKitchenScaleNutritionFactTypeTotalSugar,
        //脂肪
        ICKitchenScaleNutritionFactTypeFat,
        //蛋白质
        ICKitchenScaleNutritionFactTypeProtein,
        //碳水化合物
        ICKitchenScaleNutritionFactTypeCarbohydrates,
        //纤维
        ICKitchenScaleNutritionFactTypeFiber,
        //胆固醇
        ICKitchenScaleNutritionFactTypeCholesterd,
        ///钠
        ICKitchenScaleNutritionFactTypeSodium,
        ///糖
        ICKitchenScaleNutritionFactTypeSugar;
    }
}
