/*
 * Gathers SIM, subscription, device and mobile network details from Android telephony services,
 * mostly through reflection, and turns codes into display strings. getSimInfoList walks the active
 * subscriptions and fills one SimInfo per entry, using getImei, getImsi and getSimSerialNumber,
 * which swallow their own failures. getNetworkType asks getSimNetworkType for two slots in turn;
 * that method checks READ_PHONE_STATE, isSimStateReady and getSubId before calling
 * invokeTelephonyMethod, and the int result is named by getNetworkTypeName. parseNetworkType folds
 * such a name into one of NETWORK_TYPES, which getNetworkTypeLabel turns into a short label.
 * Several methods take their context from MyApplication.getInstance(), so the application object
 * must exist before they are called.
 */
package com.dalvetix.accurate.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lannoto.log.BoxLogger;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.MyApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 电话相关
 */
public class TelephonyUtils {
    private static final String TAG = TelephonyUtils.class.getSimpleName();
    /**
     * parseNetworkType and getNetworkTypeLabel refer to these entries by index (0 GSM, 1 CDMA, 2
     * WCDMA, 3 LTE, 4 NR), so the order must not change. Index 5 is never returned by
     * parseNetworkType.
     */
    public static final String[] NETWORK_TYPES = {"TYPE_GSM", "TYPE_CDMA", "TYPE_WCDMA", "TYPE_LTE", "TYPE_NR", "TYPE_UNKNOWN"};

    /**
     * 构造函数
     */
    private TelephonyUtils() {
        // Throwing here also stops creation through reflection, keeping the class as a holder of
        // static methods only.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 得到SIM卡信息
     *
     * @return 未插入SIM卡返回size=0的list
     */
    @SuppressLint("MissingPermission")
    public static List<SimInfo> getSimInfoList() {
        List<SimInfo> simInfoList = new ArrayList<>();
        // Before API 22 SubscriptionManager is not used and the list is always empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager)
                    MyApplication.getInstance().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> subscriptions = null;
            if (subscriptionManager != null) {
                try {
                    // Any exception, such as a missing phone-state permission, is swallowed and
                    // leaves subscriptions null, which again gives an empty list.
                    subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
                } catch (Exception ignored) {
                }
            }
            if (subscriptions != null && subscriptions.size() > 0) {
                for (SubscriptionInfo subscription : subscriptions) {
                    // The carrier fields come directly from the SubscriptionInfo; mcc and mnc are
                    // ints here.
                    SimInfo si = new SimInfo();
                    si.carrierName = subscription.getCarrierName();
                    si.iccId = subscription.getIccId();
                    si.simSlotIndex = subscription.getSimSlotIndex();
                    si.number = subscription.getNumber();
                    si.countryIso = subscription.getCountryIso();
                    si.displayName = subscription.getDisplayName();
                    si.mcc = subscription.getMcc();
                    si.mnc = subscription.getMnc();
                    // The lookups use reflection and return "" or null on failure; the IMEI takes
                    // the slot, IMSI and serial take the subscription id. If iccId is null,
                    // toString throws here and the remaining lookups are skipped. The entry is
                    // still added with whatever was already filled.
                    try {
                        si.imei = getImei(MyApplication.getInstance(), si.simSlotIndex);
                        si.imsi = getImsi(MyApplication.getInstance(), subscription.getSubscriptionId());
                        // Only an iccId that doesn't start with "89" is replaced by the serial
                        // read for the subscription. If that read fails, the field becomes "".
                        if (!si.iccId.toString().startsWith("89")) {
                            si.iccId = getSimSerialNumber(MyApplication.getInstance(), subscription.getSubscriptionId());
                        }
                    } catch (Exception e) {
                    }
                    // Entries follow the order of the active subscription list.
                    simInfoList.add(si);
                }
            }
        }
        return simInfoList;
    }

    public static String getSimSerialNumber(Context context, int subId) {
        String serialNumber = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The int overload is found by reflection. A missing method, a permission error or any
            // other failure leaves the result "", while a null returned by the call itself is
            // passed through as null.
            Method getSimSerialNumber = telephonyManager.getClass().getMethod("getSimSerialNumber", int.class);
            serialNumber = (String) getSimSerialNumber.invoke(telephonyManager, subId);
        } catch (Exception e) {

        }
        return serialNumber;
    }


    public static String getImei(Context context, int index) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // index is a SIM slot index; on any failure the result stays "".
            Method getImei = telephonyManager.getClass().getMethod("getImei", int.class);
            imei = (String) getImei.invoke(telephonyManager, index);
        } catch (Exception e) {

        }
        return imei;
    }


    public static String getImsi(Context context, int subId) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);//取得相关系统服务
        String imsi = null;
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            // Above API 21 the int overload of getSubscriberId is called, and on API 21 the long
            // overload is called with the id widened. Below API 21 nothing is called and null is
            // returned.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
                Method method = clazz.getMethod("getSubscriberId",int.class);
                imsi = (String) method.invoke(telephonyManager,subId);
            }else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP){
                Method method = clazz.getMethod("getSubscriberId",long.class);
                imsi = (String) method.invoke(telephonyManager,(long)subId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value, or null, is written to the debug log under the "Q_M" tag.
        Log.d("Q_M", "IMSI--" + imsi);
        return imsi;
    }

    /**
     * 根据号段代码拼出部分隐藏的手机号码
     *
     * @param operator 号段代码，0-9 或 A-E
     * @param second   拼在号段后的数字
     * @return 号段 + second + "*******"，未知代码返回空串
     */
    public static String getPhoneNumberPrefix(String operator, String second) {
        String prefix = "";
        // A null operator throws NullPointerException from the string switch. Codes are
        // case-sensitive, so "a" is unknown.
        switch (operator) {
            case "1":
                prefix = "158";
                break;
            case "2":
                prefix = "150";
                break;
            case "3":
                prefix = "151";
                break;
            case "4":
                prefix = "134";
                break;
            case "5":
                prefix = "135";
                break;
            case "6":
                prefix = "136";
                break;
            case "7":
                prefix = "137";
                break;
            case "8":
                prefix = "138";
                break;
            case "9":
                prefix = "139";
                break;
            case "0":
                prefix = "159";
                break;
            case "A":
                prefix = "157";
                break;
            case "B":
                prefix = "188";
                break;
            case "C":
                prefix = "152";
                break;
            case "D":
                prefix = "147";
                break;
            case "E":
                prefix = "187";
                break;
        }
        // For example, operator "A" with second "12" gives "15712*******". An unknown code returns
        // "" and drops second entirely.
        if (prefix.length() > 0) {
            return prefix + second + "*******";
        } else return prefix;
    }

    /**
     * 格式化运营商信息，格式：运营商 省份 年份 厂商（省份和厂商仅限中国移动）
     *
     * @param operator   运营商
     * @param prov       省份代码
     * @param year       年份代码
     * @param vendorCode 厂商代码
     * @return 非三大运营商返回空串
     */
    public static String formatOperatorInfo(String operator, String prov, String year, String vendorCode) {
        String provName = "";
        String vendor = "";
        String info = "";
        // operator is compared with three operator names from string resources in turn. Only the
        // first of them adds province and vendor; the other two give just the operator and the
        // year.
        if (MyApplication.getInstance().getResources().getString(R.string.china_mobile).equals(operator)) {
            // A null prov throws NullPointerException here. A code outside "01" to "31" leaves
            // provName empty, which leaves two spaces side by side in the result.
            switch (prov) {
                case "01":
                    provName = "北京";
                    break;
                case "02":
                    provName = "天津";
                    break;
                case "03":
                    provName = "河北";
                    break;
                case "04":
                    provName = "山西";
                    break;
                case "05":
                    provName = "内蒙古";
                    break;
                case "06":
                    provName = "辽宁";
                    break;
                case "07":
                    provName = "吉林";
                    break;
                case "08":
                    provName = "黑龙江";
                    break;
                case "09":
                    provName = "上海";
                    break;
                case "10":
                    provName = "江苏";
                    break;
                case "11":
                    provName = "浙江";
                    break;
                case "12":
                    provName = "安徽";
                    break;
                case "13":
                    provName = "福建";
                    break;
                case "14":
                    provName = "江西";
                    break;
                case "15":
                    provName = "山东";
                    break;
                case "16":
                    provName = "河南";
                    break;
                case "17":
                    provName = "湖北";
                    break;
                case "18":
                    provName = "湖南";
                    break;
                case "19":
                    provName = "广东";
                    break;
                case "20":
                    provName = "广西";
                    break;
                case "21":
                    provName = "海南";
                    break;
                case "22":
                    provName = "四川";
                    break;
                case "23":
                    provName = "贵州";
                    break;
                case "24":
                    provName = "云南";
                    break;
                case "25":
                    provName = "西藏";
                    break;
                case "26":
                    provName = "陕西";
                    break;
                case "27":
                    provName = "甘肃";
                    break;
                case "28":
                    provName = "青海";
                    break;
                case "29":
                    provName = "宁夏";
                    break;
                case "30":
                    provName = "新疆";
                    break;
                case "31":
                    provName = "重庆";
                    break;
            }
            // Each vendor value starts with two spaces, so with the single separator added below
            // three spaces stand between year and vendor. An unknown code leaves vendor empty and
            // a trailing space.
            switch (vendorCode) {
                case "0":
                    vendor = "  雅斯拓";
                    break;
                case "1":
                    vendor = "  GEMPLUS";
                    break;
                case "2":
                    vendor = "  武汉天喻";
                    break;
                case "3":
                    vendor = "  江西捷德";
                    break;
                case "4":
                    vendor = "  珠海东信和平";
                    break;
                case "5":
                    vendor = "  大唐微电子通";
                    break;
                case "6":
                    vendor = "  航天九州通";
                    break;
                case "7":
                    vendor = "  北京握奇";
                    break;
                case "8":
                    vendor = "  东方英卡";
                    break;
                case "9":
                    vendor = "  北京华虹";
                    break;
                case "A":
                    vendor = "  上海柯斯";
                    break;
            }
            // The two-digit year is prefixed, so year "19" becomes "2019" and an empty year
            // becomes "20".
            String fullYear = "20" + year;
            info = operator + " " + provName + " " + fullYear + " " + vendor;
        } else if (MyApplication.getInstance().getResources().getString(R.string.china_unicom).equals(operator)) {
            String fullYear = "20" + year;
            info = operator + " " + fullYear;
        } else if (MyApplication.getInstance().getResources().getString(R.string.china_telecom).equals(operator)) {
            String fullYear = "20" + year;
            info = operator + " " + fullYear;
        }
        // An operator that matches none of the three names returns "".
        return info;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取Mac地址
     *
     * @param context 上下文
     * @return 例如:02:1E:34:A5:6C:FF，未取到默认为null
     */
    public static String getMacAddress(Context context) {
        String marshmallowMacAddress = null;
        try {
            // On API 23 and up the network interfaces are tried first, and a non-empty address
            // from them is returned at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                marshmallowMacAddress = getMacAddressFromInterfaces(context);
                if (!TextUtils.isEmpty(marshmallowMacAddress)) {
                    return marshmallowMacAddress;
                }
            }
            // This is the fallback when the interface lookup gives nothing, and the only path
            // below API 23.
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            marshmallowMacAddress = null;
            if (wifiInf != null) {
                marshmallowMacAddress = wifiInf.getMacAddress();
            }
        } catch (Throwable ignored) {
        }
        return marshmallowMacAddress;
    }

    /**
     * 通过Interface获取Mac地址
     *
     * @param context 上下文
     * @return mac地址
     */
    private static String getMacAddressFromInterfaces(Context context) {
        try {
            // Only SocketException is caught here; a NullPointerException from a null interface
            // enumeration reaches the Throwable catch in getMacAddress instead.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                byte[] macBytes = nif.getHardwareAddress();
                // Interfaces without a hardware address, such as loopback, are skipped.
                if (macBytes == null) {
                    continue;
                }
                if (macBytes.length != 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two upper-case hex digits and a colon. Negative bytes
                        // print as unsigned, so bytes 0x02, 0x1E give "02:1E:".
                        builder.append(String.format("%02X:", b));
                    }
                    if (builder.length() > 0) {
                        // The trailing colon is dropped, so "02:1E:" becomes "02:1E".
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    String macAddress = builder.toString();
                    String name = nif.getName();
                    // An address is built for every interface that has one, but only the interface
                    // named "wlan0" is returned; if none has that name the result is null.
                    if (name.equals("wlan0")) {
                        return macAddress;
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        return null;
    }

    /**
     * Get SIM card network type name: tries the first slot, then the second one,
     * then the default network type from android P on
     *
     * @param context
     * @param simIndex       slot queried first
     * @param secondSimIndex slot queried when the first gives no type
     * @return network type name, empty if unknown
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static String getNetworkType(Context context, int simIndex, int secondSimIndex) {
        // The first slot is asked first; the second slot is asked only when the first gives
        // NETWORK_TYPE_UNKNOWN.
        int netWorkType = TelephonyUtils.getSimNetworkType(context, simIndex);
        if (netWorkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            netWorkType = TelephonyUtils.getSimNetworkType(context, secondSimIndex);
            if (netWorkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Only on API 28 and up does the manager's own network type serve as a last
                // fallback; below that the type stays unknown and the name is "".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    netWorkType = telephonyManager.getNetworkType();
                }
            }
        }
        // Types missing from getNetworkTypeName, such as NETWORK_TYPE_NR, also come out as "".
        return getNetworkTypeName(netWorkType);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static int getSimNetworkType(Context context, int slotIndex) {
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        // Without READ_PHONE_STATE, NETWORK_TYPE_UNKNOWN is returned before any telephony call is
        // made.
        if (PermissionHelper.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            Log.d(TAG, "READ_PHONE_STATE permission has BEEN granted to getSimNetworkType().");
        } else {
            Log.d(TAG, "READ_PHONE_STATE permission has NOT been granted to getSimNetworkType().");
            return networkType;
        }

        // The SIM state is read by slot index, but the network type below is read by subscription
        // id.
        if (isSimStateReady(context, slotIndex)) {
            // A failed lookup gives -1, which is still passed on; the reflective call then fails
            // or gives its own value.
            int subId = getSubId(context, slotIndex);

            Object result = invokeTelephonyMethod(context, "getNetworkType", subId);
            if (result != null) {
                // The reflective getNetworkType returns a boxed int, so this cast unboxes it.
                networkType = (Integer) result;
            }
        }

        return networkType;
    }

    /**
     * Check for SIM card status:UNKNOWN,ABSENT
     *
     * @param context
     * @param slotIndex
     * @return false if the state is unknown, absent or can't be read
     */
    public static boolean isSimStateReady(Context context, int slotIndex) {
        boolean isReady = false;
        // getSimState is called through reflection with the slot index.
        Object objSimState = invokeTelephonyMethod(context, "getSimState", slotIndex);
        if (objSimState != null) {
            // The boxed result is parsed back from its text form.
            int simState = Integer.parseInt(objSimState.toString());
            // Every state other than absent or unknown counts as ready, including states such as
            // PIN required. A failed call also gives false.
            isReady = simState != TelephonyManager.SIM_STATE_ABSENT
                    && simState != TelephonyManager.SIM_STATE_UNKNOWN;
        }

        return isReady;
    }

    /**
     * @param context
     * @param predictedMethodName Method to invoke
     * @param slotIndex           parameter of method to be invoked
     * @return result of the method, null if it failed or gave null
     */
    public static Object invokeTelephonyMethod(Context context, String predictedMethodName, int slotIndex) {

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> telephonyClass;
        try {
            // Get TelephonyManager class
            telephonyClass = Class.forName(telephonyManager.getClass().getName());

            // Get method Modifier,Method (parameter) for TelephonyManager class
            Method telephonyMethod = telephonyClass.getMethod(predictedMethodName, int.class);
            Object result = telephonyMethod.invoke(telephonyManager, slotIndex);

            if (result != null) {
                return result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //  For dual SIM card mobiles, there is a corresponding sub Id for each card.
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static int getSubId(Context context, int slotId) {
        SubscriptionManager subscriptionManager = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

        // -1 is returned when the lookup fails or gives null.
        int subId = -1;
        try {
            Class<?> subManagerClass = Class.forName(subscriptionManager
                    .getClass().getName());
            // A reflective getSubId(int) returns an array of ids for the slot, and only its first
            // entry is used.
            Method getSubId = subManagerClass.getMethod("getSubId", int.class);

            Object subIdResult = getSubId.invoke(subscriptionManager, slotId);
            if (subIdResult != null) {
                int[] subIds = (int[]) subIdResult;
                // An empty array throws ArrayIndexOutOfBoundsException here; it is caught below
                // and the result stays -1.
                Log.d("", "slotId:" + slotId + ";" + subIds[0]);
                subId = subIds[0];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return subId;
    }

    // Name of a TelephonyManager network type, empty for types not listed
    public static String getNetworkTypeName(int netWorkType) {
        String typeName = "";
        // The constants are matched by value, so only these fifteen types are named.
        switch (netWorkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                typeName = "NETWORK_TYPE_1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                typeName = "NETWORK_TYPE_CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                typeName = "NETWORK_TYPE_EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                typeName = "NETWORK_TYPE_EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                typeName = "NETWORK_TYPE_EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                typeName = "NETWORK_TYPE_EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                typeName = "NETWORK_TYPE_EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeName = "NETWORK_TYPE_GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                typeName = "NETWORK_TYPE_HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                typeName = "NETWORK_TYPE_HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                typeName = "NETWORK_TYPE_HSPAP";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                typeName = "NETWORK_TYPE_HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                typeName = "NETWORK_TYPE_IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                typeName = "NETWORK_TYPE_LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                typeName = "NETWORK_TYPE_UMTS";
                break;
        }
        return typeName;
    }

    public static String parseNetworkType(String netWorkType) {
        String network = null;
        if (netWorkType != null) {
            // The name is lower-cased and matched by substring, so the order of the checks decides
            // the result. For example "NETWORK_TYPE_HSDPA" fails lte, gsm, gprs, edge and td plus
            // cdma, then matches hs and pa, giving TYPE_WCDMA.
            String type = netWorkType.toLowerCase();
            if (type.contains("lte")) {
                network = NETWORK_TYPES[3];
            } else if (type.contains("gsm")) {
                network = NETWORK_TYPES[0];
            } else if (type.contains("gprs")) {
                network = NETWORK_TYPES[0];
            } else if (type.contains("edge")) {
                network = NETWORK_TYPES[0];
            } else if (type.contains("td") && type.contains("cdma")) {
                network = NETWORK_TYPES[2];
            } else if (type.contains("wcdma") || type.contains("umts") || type.contains("hs") && type.contains("pa")) {
                network = NETWORK_TYPES[2];
            } else if (type.contains("cdma")) {
                network = NETWORK_TYPES[1];
            } else if (type.contains("1xrtt")) {
                network = NETWORK_TYPES[1];
            } else if (type.contains("evdo")) {
                network = NETWORK_TYPES[1];
            } else if (type.contains("ehrpd")) {
                network = NETWORK_TYPES[1];
            } else if (type.contains("nr")) {
                // "nr" is tested last, so it is reached only when nothing above matched. Null
                // input or a name with none of these substrings returns null.
                network = NETWORK_TYPES[4];
            }
        }

        return network;

    }

    public static String getNetworkTypeLabel(String networkType, boolean hasTDSCDMA) {
        String netWorkName = "";
        if (networkType == null) {
            // A null type, such as the null result of parseNetworkType, gets the unknown-type
            // label.
            netWorkName = "未知网络类型";
        } else if (networkType.equals(NETWORK_TYPES[3])) {//Lte
            netWorkName = "LTE";
        } else if (networkType.equals(NETWORK_TYPES[2])) {//WCDMA
            // One stored type covers both WCDMA and TD-SCDMA; the caller's flag chooses the label.
            netWorkName = hasTDSCDMA ? "TDSCDMA" : "WCDMA";
        } else if (networkType.equals(NETWORK_TYPES[1])) {//CDMA
            netWorkName = "CDMA";
        } else if (networkType.equals(NETWORK_TYPES[0])) {//GSM
            netWorkName = "GSM";
        } else if (networkType.equals(NETWORK_TYPES[4])) {
            netWorkName = "NR";//TYPE_NR;
        }
        // A non-null value that matches no entry, such as "TYPE_UNKNOWN", gives "".
        return netWorkName;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static int getDefaultDataSubId() {
        SubscriptionManager subscriptionManager = (SubscriptionManager) MyApplication.getInstance().
                getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        int subId = 0;
        // Above API 24 the public static getter is used; otherwise a method named
        // getDefaultDataSubId is found with getDeclaredMethod on SubscriptionManager and invoked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            subId = SubscriptionManager.getDefaultDataSubscriptionId();
        } else {
            try {
                Class subscriptionClass = SubscriptionManager.class;
                Method defaultDataSubIdMethod = subscriptionClass.getDeclaredMethod("getDefaultDataSubId");
                subId = (Integer) defaultDataSubIdMethod.invoke(subscriptionManager);
            } catch (Exception e) {
                // Any failure of the reflective path leaves the result 0.
                e.printStackTrace();
            }
        }
        return subId;

    }


    /**
     * Plain record filled by getSimInfoList. The text fields are CharSequence because
     * SubscriptionInfo returns CharSequence for carrier name, display name and similar values.
     */
    public static class SimInfo {
        public CharSequence carrierName;
        /**
         * Holds either the subscription's ICCID or, when that does not start with "89", the serial
         * number read through getSimSerialNumber.
         */
        public CharSequence iccId;
        public int simSlotIndex;
        public CharSequence number;
        public CharSequence countryIso;

        public CharSequence displayName;
        public int mcc;
        public int mnc;
        public CharSequence imei;
        public CharSequence imsi;

        @Override
        public boolean equals(Object obj) {
            // Only imei is compared, and the argument's imei being null or empty counts as a
            // match. For example, a.equals(b) is true whenever b.imei is "", while b.equals(a)
            // then depends on a.imei.
            if (obj != null && obj instanceof SimInfo) {
                SimInfo simInfo = (SimInfo) obj;
                if (TextUtils.isEmpty(simInfo.imei) || simInfo.imei.equals(imei)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            // displayName, mcc and mnc are left out of this text.
            return "SimInfo{" +
                    "mCarrierName=" + carrierName +
                    ", mIccId=" + iccId +
                    ", mSimSlotIndex=" + simSlotIndex +
                    ", mNumber=" + number +
                    ", mCountryIso=" + countryIso +
                    ", mImei=" + imei +
                    ", mImsi=" + imsi +
                    '}';
        }
    }

    @SuppressLint("NewApi")
    public static void logImei(int subId, Context context) {
        try {
            // The class is found by its fixed platform name.
            Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");

            // The returned method is not used; this call only throws NoSuchMethodException when
            // the method is absent, which ends the method before the constructor is tried.
            telephonyClass.getMethod("createForSubscriptionId", int.class);
            // getConstructor finds only a public constructor taking a Context and an int; if there
            // is none, the exception is printed and nothing is logged.
            Constructor<?> constructor = telephonyClass.getConstructor(Context.class, int.class);
            TelephonyManager subscriptionTelephonyManager = (TelephonyManager) constructor.newInstance(context, subId);
            String imei = subscriptionTelephonyManager.getImei(subId);
            // The IMEI string, or null, is logged at error level through BoxLogger.
            BoxLogger.error("mIntent==" + imei);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
