package com.br.bradaro;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host, from the launcher activity ac_splash, and prints what
 * each screen that opens shows. Not part of the test run: `mvn -B test -Dtest=Iniciar`. With
 * -Dservidor=URL (and -Demail, -Dsenha) it types them into the settings screen, saves and goes
 * back to login, as a user does on the first start.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Until the settings are read, the servers' addresses point at this machine, never at
        // the fixed ones in Variaveis.
        Variaveis.URL = System.getProperty("servidor", "http://127.0.0.1:9/WSVForce.asmx");
        Variaveis.url_webservice_nuvem = System.getProperty("url_webservice", "http://127.0.0.1:9/WSLicencas.asmx");
        Activity tela = Robolectric.buildActivity(ac_splash.class).setup().get();
        System.out.println(Tela.texto(tela));
        Thread.sleep(3500);
        Intent proxima;
        for (int i = 0; i < 5 && (proxima = Tela.proxima()) != null; i++) {
            tela = Tela.abrir(proxima);
            System.out.println(Tela.texto(tela));
            if (tela instanceof ac_conf && System.getProperty("servidor") != null) {
                ((EditText) tela.findViewById(R.id.ed_ip_servidor)).setText(System.getProperty("servidor"));
                ((EditText) tela.findViewById(R.id.ed_email_conta)).setText(System.getProperty("email", ""));
                ((EditText) tela.findViewById(R.id.ed_senha_conta)).setText(System.getProperty("senha", ""));
                tela.findViewById(R.id.fab_menu_salvar_conf).performClick();
                System.out.println("  salvo: " + Tela.mensagem() + "\n");
                System.clearProperty("servidor");
                tela.findViewById(R.id.fab_menu_sair).performClick();
            }
        }
        Thread.sleep(2000);
        Tela.proxima();
        System.out.println("Mensagem: " + Tela.mensagem());
    }
}
