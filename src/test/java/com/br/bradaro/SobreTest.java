/*
 * Robolectric tests for the two screens reached from the login activity's menu. The about screen
 * is opened from its menu item; the test checks its visible text and decodes its QR image. The
 * privacy policy screen is checked only for the page its WebView was asked to load. preparar seeds
 * data through Dados and fixes the device serial before the login activity is built, so the about
 * screen later reads that serial.
 */
package com.br.bradaro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15 (about: ac_info_app) and job 16 (privacy policy: ac_politica_privacidade), from the login menu. */
@RunWith(RobolectricTestRunner.class)
public class SobreTest {

    private ac_login login;

    @Before
    public void preparar() {
        Dados.preparar();
        Dados.contaComVendedor();
        // Set before the login activity is built so that the about screen, opened later, reads
        // this serial as the device ID. The same value is expected both in the text and in the
        // decoded QR code.
        ShadowBuild.setSerial("RF8M40ABC12");
        login = Robolectric.buildActivity(ac_login.class).setup().get();
    }

    @Test
    public void sobreMostraAppVersaoEIdDoDispositivoComSeuQr() throws Exception {
        assertTrue(shadowOf(login).clickMenuItem(R.id.menu_sobre));
        // Tela.proxima idles the main looper and takes the intent the menu click started.
        // Tela.abrir then builds that activity, because Robolectric does not start it by itself.
        Activity sobre = Tela.abrir(Tela.proxima());

        assertTrue(Tela.texto(sobre), Tela.texto(sobre).contains("  Aplicativo\n  Bradaro\n  Pacote\n  com.br.bradaro\n"
                + "  Código da Versão\n  1\n  Versão\n  1.0\n  ID do Dispositivo\n  RF8M40ABC12\n"));

        // The drawable must be a BitmapDrawable, or the cast fails the test.
        Bitmap qr = ((BitmapDrawable) ((ImageView) sobre.findViewById(R.id.im_cod_barra)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The pixels become a luminance source and are binarized so ZXing's QRCodeReader can read
        // them. decode throws if it finds no code, which fails the test.
        BinaryBitmap imagem = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("RF8M40ABC12", new QRCodeReader().decode(imagem).getText());
    }

    @Test
    public void politicaDePrivacidadePedeAPagina() {
        assertTrue(shadowOf(login).clickMenuItem(R.id.menu_politica_priv));
        Activity politica = Tela.abrir(Tela.proxima());

        WebView wv = politica.findViewById(R.id.wv_content);
        // Nothing is rendered; only the last URL the shadow WebView was asked to load is compared.
        assertEquals("https://politica-privacidade.example/", shadowOf(wv).getLastLoadedUrl());
    }
}
