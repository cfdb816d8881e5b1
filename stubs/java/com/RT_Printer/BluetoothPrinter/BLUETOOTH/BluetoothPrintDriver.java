/*
 * Stand-in for the RT printer vendor's BluetoothPrintDriver, written for this project (the vendor
 * library and the printer itself are not available). No Bluetooth link is opened: connect marks the
 * printer connected and reports to the Handler as the app expects, stop disconnects, and every text
 * written is sent to android.util.Log with tag "BluetoothPrintDriver" ("[Begin]" and "[LF]" for the
 * commands) so a run can read what was printed.
 */
package com.RT_Printer.BluetoothPrinter.BLUETOOTH;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class BluetoothPrintDriver {

    private static final String TAG = "BluetoothPrintDriver";

    /** Handler message codes and the connected state, as the app reads them. */
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_TOAST = 5;
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTED = 3;

    /** Static because the printing methods are static. */
    private static boolean conectado;

    private final Handler handler;

    public BluetoothPrintDriver(Context context, Handler handler) {
        this.handler = handler;
    }

    public void connect(BluetoothDevice device) {
        String nome;
        try {
            nome = device.getName();
        } catch (SecurityException e) {
            // Android 12 and later refuse the name without BLUETOOTH_CONNECT.
            nome = null;
        }
        if (nome == null) {
            nome = device.getAddress();
        }
        conectado = true;

        Message msg = handler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", nome);
        msg.setData(bundle);
        handler.sendMessage(msg);
        handler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_CONNECTED, -1).sendToTarget();
    }

    public int getState() {
        return conectado ? STATE_CONNECTED : STATE_NONE;
    }

    /** Nothing to listen for without a Bluetooth link. */
    public void start() {
    }

    public void stop() {
        conectado = false;
        handler.obtainMessage(MESSAGE_TOAST).sendToTarget();
    }

    public static boolean IsNoConnection() {
        return !conectado;
    }

    public static void Begin() {
        Log.i(TAG, "[Begin]");
    }

    public static void BT_Write(String texto) {
        Log.i(TAG, texto);
    }

    public static void LF() {
        Log.i(TAG, "[LF]");
    }
}
