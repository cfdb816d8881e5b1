/*
 * Shows an about screen with the app label, package name, version code and version name read from
 * the PackageManager. It also shows the device ID held in Variaveis, both as text and as a barcode
 * image built by Funcoes.encodeAsBitmap.
 */
package com.br.bradaro;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.bradaro.funcoes.Funcoes;
import com.google.zxing.WriterException;

public class ac_info_app extends AppCompatActivity {
    /**
     * Target for the device ID barcode bitmap.
     */
    private ImageView im_cod_barras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_info_app);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Informações V_Force");
        setSupportActionBar(toolbar);

        Funcoes f = new Funcoes(ac_info_app.this);

        TextView tv_app_name = (TextView) this.findViewById(R.id.tvAppName);
        TextView tv_package_name = (TextView) this.findViewById(R.id.tvPackageName);
        TextView tv_version_code = (TextView) this.findViewById(R.id.tvVersionCode);
        TextView tv_version_name = (TextView) this.findViewById(R.id.tvVersionName);
        TextView tvid_dispositivo = (TextView) this.findViewById(R.id.tvid_dispositivo);
        im_cod_barras = (ImageView)findViewById(R.id.im_cod_barra);

        PackageInfo packageInfo = null;

        try {
            // Flag 0 asks only for the basic package record, without extra sections such as
            // activities or signatures.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // The label is loaded through the PackageManager, so it shows the localized app name
        // rather than the package name.
        tv_app_name.setText(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());

        tv_package_name.setText(packageInfo.packageName);

        tv_version_code.setText(String.valueOf(packageInfo.versionCode));

        tv_version_name.setText(packageInfo.versionName);

        // Shows Variaveis.DeviceID as it stands when the screen opens; the login screen's onCreate
        // is where it is set.
        tvid_dispositivo.setText(Variaveis.DeviceID);

        try {
            // WriterException comes from ZXing when the text cannot be encoded. It is only printed
            // here, leaving the image unset.
            im_cod_barras.setImageBitmap(f.encodeAsBitmap((Variaveis.DeviceID)));
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
}
