package com.br.bradaro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.br.bradaro.DAO.Licenca;
import com.br.bradaro.DAO.Produto;
import com.br.bradaro.R;
import com.br.bradaro.Variaveis;

/**
 * Foreground service started at login. Right away and then every 5 minutes it asks for the
 * products changed since the last import and for the license expiry date, with the account in
 * Variaveis at that moment. Both DAO calls run on their own threads and skip a round while a
 * background or full product import is still running.
 */
public class Serv_VF extends Service {

    private static final int ID_NOTIFICACAO = 1;
    private static final String ID_CANAL = "bradaro_sincronizacao";
    private static final long INTERVALO = 5 * 60 * 1000;

    private Handler handler;
    private Produto produto;
    private Licenca licenca;

    private final Runnable sincronizar = new Runnable() {
        @Override
        public void run() {
            produto.ImportarProdutosSegPlano(Variaveis.email_conta, Variaveis.senha_conta);
            licenca.PuxarDataValidadeSegPlano(Variaveis.email_conta, Variaveis.senha_conta, Variaveis.DeviceID);
            handler.postDelayed(this, INTERVALO);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The DAOs build Handlers on the calling thread, so they are created here on the main
        // thread, and the rounds are posted to the main looper.
        handler = new Handler(Looper.getMainLooper());
        produto = new Produto(this);
        licenca = new Licenca(this);
        handler.post(sincronizar);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForegroundService requires this call after every start.
        startForeground(ID_NOTIFICACAO, CriarNotificacao());
        return START_STICKY;
    }

    private Notification CriarNotificacao() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel canal = new NotificationChannel(ID_CANAL, "Sincronização", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(canal);
            builder = new Notification.Builder(this, ID_CANAL);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.icone_bradaro_modificado);
        builder.setContentTitle("Bradaro");
        builder.setContentText("Sincronizando");
        return builder.build();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sincronizar);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
