/*
 * Runs as a picker started for a result. onCreate sets the cancelled result first, fills a
 * one-line-per-device list from the default adapter's bonded devices, and then waits. A tap
 * overwrites the result with the chosen address and finishes the activity, so the caller receives
 * either RESULT_OK with the address or the cancelled result set at the start.
 */
package com.br.bradaro;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Set;

/**
 * Lists the paired Bluetooth devices as "name\naddress". Tapping one returns RESULT_OK with its
 * address in EXTRA_DEVICE_ADDRESS; leaving with back returns RESULT_CANCELED.
 */
public class DeviceListActivity extends AppCompatActivity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);

        // Set before anything else so that any exit without a tap reports cancellation; only the
        // click handler replaces it.
        setResult(Activity.RESULT_CANCELED);

        ArrayList<String> dispositivos = new ArrayList<String>();
        // Without a Bluetooth adapter the list stays empty.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            Set<BluetoothDevice> pareados = adapter.getBondedDevices();
            if (pareados != null) {
                for (BluetoothDevice device : pareados) {
                    // A device with no name shows as the text "null" before its address, because
                    // string concatenation turns null into "null".
                    dispositivos.add(device.getName() + "\n" + device.getAddress());
                }
            }
        }

        ListView lv_pareados = (ListView) findViewById(R.id.paired_devices);
        lv_pareados.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dispositivos));
        lv_pareados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The address is the text after the line break.
                String linha = (String) parent.getItemAtPosition(position);
                // Taking the text after the last break keeps the address correct even if a device
                // name itself contains a line break.
                String address = linha.substring(linha.lastIndexOf("\n") + 1);

                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
                // The result must be set before finish so the caller receives it.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
