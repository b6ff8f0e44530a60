/*
 * Wraps a single PhoneStateListener on the telephony service. register builds one that turns each
 * SignalStrength into a level and a dBm value for the SpeedCallback, and unregister detaches it.
 * The listener lives in a field so that both methods act on the same one.
 */
package com.dalvetix.accurate.util.signal;

import android.content.Context;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.dalvetix.accurate.network.listener.SpeedCallback;

import java.util.List;

/**
 * Reports the phone's signal strength: onUpdate(level, dBm) on the thread that registers.
 */
public class PhoneSignalMonitor {

    private final TelephonyManager telephonyManager;
    private PhoneStateListener listener;

    private PhoneSignalMonitor(Context context) {
        telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static PhoneSignalMonitor create(Context context) {
        return new PhoneSignalMonitor(context);
    }

    /** Listens with one listener at a time: a new register replaces the previous one. */
    public void register(Context context, final SpeedCallback speedCallback) {
        // Detaching first stops two listeners from reporting to different callbacks at the same
        // time.
        unregister();
        listener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                speedCallback.onUpdate(signalStrength.getLevel(), dbmOf(signalStrength));
            }
        };
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void unregister() {
        if (listener != null) {
            // LISTEN_NONE stops all events for this listener; clearing the field makes a second
            // unregister do nothing.
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = null;
        }
    }

    private static int dbmOf(SignalStrength signalStrength) {
        // From Android Q the first reported cell strength gives the dBm directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            List<CellSignalStrength> strengths = signalStrength.getCellSignalStrengths();
            if (!strengths.isEmpty()) {
                return strengths.get(0).getDbm();
            }
        }
        // GSM ASU to dBm.
        return signalStrength.getGsmSignalStrength() * 2 - 113;
    }
}
