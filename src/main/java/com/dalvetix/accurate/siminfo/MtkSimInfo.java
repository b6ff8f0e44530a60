/*
 * Gathers two-slot SIM data in the same steps as the default collector. Below API 21, though, it
 * reads each value through an MTK telephony object reached by reflection, falling back to the base
 * getters. That object is looked up once, when the single instance is built, and may be null; in
 * that case each overridden getter takes the base path. collectSimInfo calls the overridden
 * getters on this instance, so the same slot-0 remapping applies to whichever source answered. A
 * separate check reads two system properties to tell whether the device reports an MTK platform.
 */
package com.dalvetix.accurate.siminfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class MtkSimInfo extends SimInfoBase {

    private static MtkSimInfo instance;
    /**
     * Result of createTelephonyManagerEx; null when the class cannot be loaded or the lookup
     * throws.
     */
    private Object telephonyManagerEx;

    /**
     * Lazy and unlocked; contexts passed after the first call are ignored, and the MTK object is
     * resolved only when the instance is first created.
     */
    static MtkSimInfo getInstance(Context context) {
        if (instance == null) {
            instance = new MtkSimInfo(context);
        }
        return instance;
    }

    private MtkSimInfo(Context context) {
        super(context);
        telephonyManagerEx = createTelephonyManagerEx();
    }

    @Override
    public SimInfoBase collectSimInfo(Context context) {
        int simState0;
        int simState1;
        builder = new SimInfo.SimInfoBuilder();
        // Apart from this label, the steps below match the default collector; the difference lies
        // in which getter implementation answers each call.
        builder.setManufacturer("MTK");
        builder.setSimState0(getSimState(0));
        builder.setSimState1(getSimState(1));
        builder.setSimCount(getSimCount(context));
        builder.setImei0(getImei(0));
        builder.setImei1(getImei(1));

        simState0 = builder.getSimState0();
        simState1 = builder.getSimState1();
        // If slot 0's SIM state is 0, 1, 7 or 8 and slot 1's is not, slot 1's data fills the slot-0
        // fields and the count becomes 1. If both states are in that set, nothing more is filled.
        if (simState0 == TelephonyManager.SIM_STATE_UNKNOWN || simState0 == TelephonyManager.SIM_STATE_ABSENT
                || simState0 == TelephonyManager.SIM_STATE_PERM_DISABLED || simState0 == TelephonyManager.SIM_STATE_CARD_IO_ERROR) {
            // Example: states 0 and 8 fall in the group together, so the slot fields stay unset
            // and the count from getSimCount is kept.
            if (simState1 != TelephonyManager.SIM_STATE_UNKNOWN && simState1 != TelephonyManager.SIM_STATE_ABSENT
                    && simState1 != TelephonyManager.SIM_STATE_PERM_DISABLED && simState1 != TelephonyManager.SIM_STATE_CARD_IO_ERROR) {
                builder.setSimState0(builder.getSimState1());
                builder.setSlotType0(1);
                builder.setSimCount(1);
                builder.setSubscriberId0(getSubscriberId(1));
                builder.setImei0(getImei(1));
                builder.setOperator0(getSimOperator(1));
                builder.setStatus0(getSimStatus(null, 1));
                // Slot 1 is marked absent after its data moves into the slot-0 fields, but imei1
                // still holds slot 1's IMEI from above.
                builder.setSimState1(TelephonyManager.SIM_STATE_ABSENT);
            }
        } else {
            // 处理物理卡槽0的信息
            builder.setSlotType0(0);
            builder.setSubscriberId0(getSubscriberId(0));
            builder.setImei0(getImei(0));
            builder.setOperator0(getSimOperator(0));
            builder.setStatus0(getSimStatus(null, 0));

            // 处理物理卡槽1的信息
            if (simState1 == TelephonyManager.SIM_STATE_UNKNOWN || simState1 == TelephonyManager.SIM_STATE_ABSENT
                    || simState1 == TelephonyManager.SIM_STATE_PERM_DISABLED || simState1 == TelephonyManager.SIM_STATE_CARD_IO_ERROR) {
                builder.setSimCount(0);
            } else {
                builder.setSlotType1(1);
                builder.setSubscriberId1(getSubscriberId(1));
                builder.setImei1(getImei(1));
                builder.setOperator1(getSimOperator(1));
                builder.setStatus1(getSimStatus(null, 1));
            }
        }

        return this;
    }

    @Override
    public int getSimState(int slotIdx) {
        int simState;
        // On API 21 and later the base getter is always used; the MTK object is consulted only on
        // older releases and only when it was found.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            simState = super.getSimState(slotIdx);
        } else if (telephonyManagerEx != null) {
            try {
                // Any exception falls back to the base state, including a null result that fails
                // to unbox to int.
                simState = (Integer) invokeMethod(telephonyManagerEx,
                        "getSimState",
                        new Object[]{slotIdx},
                        new Class[]{int.class});
            } catch (Exception e) {
                simState = super.getSimState(slotIdx);
            }
        } else {
            simState = super.getSimState(slotIdx);
        }
        return simState;
    }

    @Override
    public String getSubscriberId(int slotIdx) {
        String subscriberId;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            subscriberId = super.getSubscriberId(slotIdx);
        } else if (telephonyManagerEx != null) {
            try {
                subscriberId = (String) invokeMethod(telephonyManagerEx,
                        "getSubscriberId",
                        new Object[]{slotIdx},
                        new Class[]{int.class});
                // An empty or null subscriber ID from the MTK object also falls back to the base
                // value, as does any exception.
                if (TextUtils.isEmpty(subscriberId)) {
                    subscriberId = super.getSubscriberId(slotIdx);
                }
            } catch (Exception e) {
                subscriberId = super.getSubscriberId(slotIdx);
            }
        } else {
            subscriberId = super.getSubscriberId(slotIdx);
        }
        return subscriberId;
    }

    @Override
    public String getImei(int slotIdx) {
        String deviceId;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            deviceId = super.getImei(slotIdx);
        } else if (telephonyManagerEx != null) {
            // Only ReflectionException is caught here, unlike in getSimState and getSubscriberId,
            // so any other exception from the call or the String cast reaches the caller; an empty
            // or null result falls back.
            try {
                // 尝试使用 MTK 特定的方法获取 IMEI
                deviceId = (String) invokeMethod(telephonyManagerEx,
                        "getDeviceId",
                        new Object[]{slotIdx},
                        new Class[]{int.class});
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = super.getImei(slotIdx);  // 如果 MTK 特定方法失败，回退到标准方法
                }
            } catch (ReflectionException e) {
                deviceId = super.getImei(slotIdx);  // 出现异常，回退到标准方法
            }
        } else {
            deviceId = super.getImei(slotIdx);  // telephonyManagerEx 为空，回退到标准方法
        }
        return deviceId;
    }

    @Override
    public String getSimOperator(int slotIdx) {
        String simOperator;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            simOperator = super.getSimOperator(slotIdx);
        } else if (telephonyManagerEx != null) {
            // Same pattern as getImei: an empty or null operator, or a ReflectionException, falls
            // back to the base getter, while other exceptions propagate.
            try {
                // 尝试使用 MTK 特定的方法获取SIM运营商
                simOperator = (String) invokeMethod(telephonyManagerEx,
                        "getSimOperator",
                        new Object[]{slotIdx},
                        new Class[]{int.class});
                if (TextUtils.isEmpty(simOperator)) {
                    simOperator = super.getSimOperator(slotIdx);  // 如果 MTK 特定方法失败，回退到标准方法
                }
            } catch (ReflectionException e) {
                simOperator = super.getSimOperator(slotIdx);  // 出现异常，回退到标准方法
            }
        } else {
            simOperator = super.getSimOperator(slotIdx);  // telephonyManagerEx 为空，回退到标准方法
        }
        return simOperator;
    }

    /**
     * True when ro.mediatek.platform, or failing that ro.gn.platform.support, is non-empty and
     * starts with MT or mt; a value starting with Mt does not match, and any exception leaves the
     * result false.
     */
    public boolean isMtkPlatform() {
        boolean isMtkPlatform = false;

        try {
            Log.d("mydebug", "check MTKSystem");
            String propOne = getProperty("ro.mediatek.platform");
            isMtkPlatform = !TextUtils.isEmpty(propOne) && (propOne.startsWith("MT") || propOne.startsWith("mt"));
            if (!isMtkPlatform) {
                Log.d("mydebug", "check MTKSystem");
                String propTwo = getProperty("ro.gn.platform.support");
                isMtkPlatform = !TextUtils.isEmpty(propTwo) && (propTwo.startsWith("MT") || propTwo.startsWith("mt"));
            }
            Log.d("mydebug", "check MTKSystem");
        } catch (Exception ignored) {
        }
        return isMtkPlatform;
    }

    protected Object createTelephonyManagerEx() {
        Object manager;
        // Loads the MTK extension class by name and has invokeMethod call getDefault on it with
        // null argument and type arrays; any failure is logged and yields null, which sends every
        // getter to the base path.
        try {
            Class telephonyExClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            manager = invokeMethod(telephonyExClass, null, "getDefault", null, null);
        } catch (Exception e) {
            Log.d("mydebug", "isMTKDoubleSim-error:" + e.getMessage());
            manager = null;
        }
        return manager;
    }
}
