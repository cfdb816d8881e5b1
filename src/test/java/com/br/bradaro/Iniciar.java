package com.br.bradaro;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host, from the launcher activity ac_splash, and prints what
 * each screen that opens shows. Not part of the test run: `mvn -B test -Dtest=Iniciar`.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity tela = Robolectric.buildActivity(ac_splash.class).setup().get();
        System.out.println(Tela.texto(tela));
        Thread.sleep(3500);
        Intent proxima;
        for (int i = 0; i < 5 && (proxima = Tela.proxima()) != null; i++) {
            System.out.println(Tela.texto(Tela.abrir(proxima)));
        }
    }
}
