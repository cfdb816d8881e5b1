/*
 * Shows the password login screen and prepares app-wide state before any login. onCreate builds
 * the DAOs and stores the device ID and app version in Variaveis. It then asks for phone-state and
 * storage permissions, records the access date, checks the database version, reads configuration,
 * starts the Serv_VF service, and pulls license status and client-filial data. The login button
 * checks the password through DB.logar. On success it either hands off to remessa validation or
 * opens ac_princ. The options menu imports users, exports pre-sales and opens the settings,
 * privacy and about screens.
 */
package com.br.bradaro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.br.bradaro.DAO.Acesso;
import com.br.bradaro.DAO.Cli_Filial;
import com.br.bradaro.DAO.Conf;
import com.br.bradaro.DAO.Licenca;
import com.br.bradaro.DAO.PreVenda;
import com.br.bradaro.DAO.Remessa;
import com.br.bradaro.DAO.Usuario;
import com.br.bradaro.classes.DB;
import com.br.bradaro.classes.Threads_Operacoes;
import com.br.bradaro.funcoes.Funcoes;
import com.br.bradaro.service.Serv_VF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ac_login extends AppCompatActivity {

    Funcoes f;
    DB DbMov;
    Threads_Operacoes top;
    Conf conf;
    PreVenda p;
    Conf cf;
    private Acesso acesso;
    private Licenca licenca;
    private Cli_Filial cfi;

    /**
     * Static reference to the login button, replaced each time onCreate runs.
     */
    public static ImageButton butlogin;
    /**
     * Request codes let onRequestPermissionsResult tell the phone-state request (0) apart from the
     * storage request (112).
     */
    private static final int REQUEST_READ_PHONE_STATE = 0;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 112;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f = new Funcoes(this);
        DbMov = new DB(this);
        top = new Threads_Operacoes(this);
        conf = new Conf(this);
        p = new PreVenda(ac_login.this);
        cf = new Conf(this);
        acesso = new Acesso(this);
        licenca = new Licenca(this);
        cfi = new Cli_Filial(this);
        // This activity is published in Variaveis before any other setup, so later code can use it
        // as a context.
        Variaveis.ctx_ac_login = ac_login.this;
        setContentView(R.layout.f_login);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Up to API 21 the serial and version are read directly. From API 22 on they are read only
        // when READ_PHONE_STATE is already granted; otherwise the permission is requested and
        // DeviceID and versao_app keep their previous values for this run.
        if(currentApiVersion <= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            Variaveis.DeviceID = f.PegarSerialNumber();

            PackageInfo packageInfo = null;

            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Variaveis.versao_app = packageInfo.versionName;

        }else {

            int permissionCheck = ContextCompat.checkSelfPermission(ac_login.this,
                    Manifest.permission.READ_PHONE_STATE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_READ_PHONE_STATE);


            } else {

                Variaveis.DeviceID = f.PegarSerialNumber();

                PackageInfo packageInfo = null;

                try {
                    packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                Variaveis.versao_app = packageInfo.versionName;

            }
        }

        // Storage access became a runtime permission in API 23 (M); earlier versions grant it at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int permissionCheck = ContextCompat.checkSelfPermission(ac_login.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_EXTERNAL_STORAGE);
            }

        }


        // Runs every time the screen is created, before any login attempt.
        acesso.GravarDataUltAcesso();
        DbMov.VerificaVersaoBanco(Variaveis.versao_atual_banco,"");

        butlogin = (ImageButton) findViewById(R.id.but_entrar);

        butlogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText ed1 = (EditText) findViewById(R.id.ed_senha);

                String senhaSt = ed1.getText().toString().trim();

                // The password is trimmed first, so input made only of spaces counts as empty and
                // makes the device vibrate for 1500 ms.
                if (senhaSt.equals("")) {
                    f.Vibrar(1500);
                    f.MostrarMensagem("Por Favor Digite uma Senha !", 1);

                } else {

                    boolean retorno_login = DbMov.logar(senhaSt);

                    if (retorno_login == true) {

                        // When remessa is enabled ("S"), this branch neither starts ac_princ nor
                        // finishes the activity; what happens next is left to the Remessa
                        // validation.
                        if(Variaveis.hab_remessa.equals("S")) {

                            Remessa rm = new Remessa(ac_login.this);

                            rm.ValidarRemessaIdusrDeviceid(Variaveis.email_conta,Variaveis.senha_conta);
                        }
                        else
                        {
                            // The login screen is finished after ac_princ starts, so back
                            // navigation does not return to it.
                            ac_login.this.startActivity(new Intent(ac_login.this, ac_princ.class));
                            finish();
                        }

                    } else {
                        f.Vibrar(1000);
                        f.MostrarMensagem("Senha Incorreta! Tente Novamente.", 1);
                    }

                    // The field is cleared after every non-empty attempt, whether it succeeded or
                    // failed.
                    ed1.setText("");
                }
            }


        });


        // Configuration is read before the two pulls below, which pass the account values held in
        // Variaveis.
        conf.LerConf();


        // From API 26 on, startForegroundService is used, and the platform then expects the
        // service to call startForeground shortly after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            startForegroundService(new Intent(ac_login.this, Serv_VF.class));
        }
        else
        {
            startService(new Intent(ac_login.this, Serv_VF.class));
        }


        // The license pull receives the account e-mail, password and device ID, and the
        // client-filial pull receives only the e-mail and password.
        licenca.PuxarStatusLicencaSegPlano(Variaveis.email_conta,Variaveis.senha_conta,Variaveis.DeviceID);
        cfi.PuxarCliFilial(Variaveis.email_conta,Variaveis.senha_conta);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // Only the phone-state request code has a case; the storage result (112) passes through
        // with no action.
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:

                if (grantResults.length > 0) {
                    int permissionIndex = grantResults[0];
                }
                break;
        }
    }

    /**
     * Builds a fixed JSON array: the loop runs for i = 1 and 2 and adds two identical objects,
     * each with keys "1", "2" and "3" mapped to "exemplo", "software" and "solucoes". The counter
     * is never written into the objects.
     */
    public String SerializarJson()
    {

        JSONArray myarray = new JSONArray();

        for (int i = 1; i <= 2; i++) {
            JSONObject prod = new JSONObject();
            try {
                prod.put("1", "exemplo");
                prod.put("2", "software");
                prod.put("3", "solucoes");

            } catch (JSONException e) {

            }
            myarray.put(prod);
        }

        String json = myarray.toString();

        return json;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_f_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.item_imp_usu) {

            // Imports users with the account credentials held in Variaveis, without requiring a
            // login.
            Usuario us = new Usuario(ac_login.this);

            us.ImportarUsuario(Variaveis.email_conta,Variaveis.senha_conta);

            return true;
        }

        if (id == R.id.menu_politica_priv) {

            startActivity(new Intent(ac_login.this,ac_politica_privacidade.class));

            return true;
        }

        if (id == R.id.menu_conf) {

            // Opening settings also finishes the login screen, so returning from settings does not
            // land back here.
            startActivity(new Intent(ac_login.this, ac_conf.class));

            finish();

            return true;
        }

        if (id == R.id.menu_sair) {

            finish();

            return true;
        }

        if (id == R.id.menu_sobre) {

            startActivity(new Intent(ac_login.this, ac_info_app.class));

            return true;
        }


        if (id == R.id.item_exp_prevendas) {

            // Exports pre-sales straight from the login menu, before any login.
            p.ExportarPrevendas(false);
            return true;
        }


        // Items not matched above fall back to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
