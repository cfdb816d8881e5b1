package com.br.bradaro;

import android.database.sqlite.SQLiteDatabase;

import com.br.bradaro.classes.DB;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the device as a user leaves it (permissions granted, tables filled). */
public class Dados {

    /** Grants what a user grants and puts back the state a fresh start of the app has. */
    public static void preparar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        System.clearProperty("url_webservice");
        // Until the settings are read, the servers' addresses point at this machine, never at
        // the fixed ones in Variaveis.
        Variaveis.URL = "http://127.0.0.1:9/WSVForce.asmx";
        Variaveis.url_webservice_nuvem = "http://127.0.0.1:9/WSLicencas.asmx";
        Variaveis.checou_importacao_exportacao_banco = false;
        Variaveis.v_thread_rodando_seg_palno = false;
        Variaveis.importando_prod_princ = false;
        Variaveis.numeroprevenda = "0";
        Variaveis.hab_remessa = "N";
        Variaveis.hab_estoque_positivo = "N";
        Variaveis.hab_impressora_bluetooth = "N";
        Variaveis.impressora_conectada = false;
        Variaveis.mChatService = null;
        Variaveis.modelo_imp_bluetooth = "knup";
        Variaveis.TipoPreco = "";
        Variaveis.idempresa = "0";
        Variaveis.idusr = 0;
        Variaveis.ctx_ac_login = Variaveis.ctx_ac_princ = Variaveis.ctx_ac_vendas = Variaveis.ctx_ac_obs = null;
        ac_vendas.v_atualiza_item = false;
    }

    /** Runs each statement on the app's database, created as the app creates it. */
    public static void executar(String sql, Object... valores) {
        DB db = new DB(RuntimeEnvironment.getApplication());
        db.abreoucriabanco();
        db.db.execSQL(sql, valores);
        db.fechabanco();
    }

    /** The first column of the first row, null when none. */
    public static String valor(String sql, String... args) {
        DB db = new DB(RuntimeEnvironment.getApplication());
        db.abreoucriabanco();
        SQLiteDatabase d = db.db;
        android.database.Cursor c = d.rawQuery(sql, args);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.fechabanco();
        return v;
    }

    /** Settings saved (server, account), a seller and the active licence a validation leaves. */
    public static void contaComVendedor() {
        conf("IPSERVIDOR", "http://127.0.0.1:9/WSVForce.asmx");
        conf("EMAIL_CONTA", "loja@exemplo.com");
        conf("SENHA_CONTA", "senha123");
        conf("TIPO_PRECO_PRODUTO", "GONDOLA");
        executar("INSERT INTO USUARIO (IDUSR,IDEMPRESA,NOMEUSUARIO,LOGIN,SENHA,ATIVO) VALUES (?,?,?,?,?,?)",
                1, 1, "JOAO", "joao", "1111", "S");
        executar("INSERT INTO LICENCA_MF (STATUS) VALUES ('A')");
    }

    /**
     * Starts the web service stand-in on a free loopback port, points the licence service setting
     * (remote config url_webservice) at it and saves its address and an account in the settings,
     * as the settings screen saves them. Stop it with parar().
     */
    public static servidor.ServidorVForce servidor(String email, String senha) throws Exception {
        servidor.ServidorVForce s = servidor.ServidorVForce.iniciar(0, "stubs/servidor/dados.xml");
        String base = "http://127.0.0.1:" + s.porta();
        System.setProperty("url_webservice", base + "/WSLicencas.asmx");
        conf("IPSERVIDOR", base + "/WSVForce.asmx");
        conf("EMAIL_CONTA", email);
        conf("SENHA_CONTA", senha);
        return s;
    }

    public static void conf(String campo, String valor) {
        executar("INSERT INTO CONF (CABECALHO,CAMPOCONF,VALOR) VALUES (?,?,?)", "CONFIGURACAO", campo, valor);
    }
}
