/*
 * Blocks the app when the device clock has been set back before the last recorded access, and
 * otherwise resets the access table. GravarDataUltAcesso opens the local database and counts
 * stored accesses dated after the current device date and time. If any exist, it warns the user
 * and closes the calling Activity; if none exist, it replaces the table's contents with one fresh
 * row.
 */
package com.br.bradaro.DAO;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.br.bradaro.Variaveis;
import com.br.bradaro.classes.DB;
import com.br.bradaro.funcoes.Funcoes;

public class Acesso {

    private Context context;
    Funcoes f;
    DB DbMov;
    Cursor cursor;

    public Acesso(Context passedInContext) {
        context = passedInContext;
        f = new Funcoes(context);
        DbMov = new DB(context);
    }

    public void GravarDataUltAcesso() {
        int cont;
        try {
            DbMov.abreoucriabanco();
            //atualiza ultima data
            String Str_DataHoraCorrente = f.PegandoDataHoraCorrente_Android();

            // Any row dated later than now means the clock went backwards since the last access.
            // Such a row gives a count above 0 and triggers the warning below.
            String strSql = "SELECT * FROM " + Variaveis.tab_ult_acesso + " WHERE data > ('" + Str_DataHoraCorrente + "')";
            cursor = DbMov.db.rawQuery(strSql, null);
            cont = cursor.getCount();
            cursor.moveToFirst();

            if (cont > 0) {
                f.MostrarMensagem("DATA DO DISPOSITIVO ESTA MENOR QUE A DATA DO ÚLTIMO ACESSO.\n" +
                        "CORRIJA A DATA DO SEU DISPOSITIVO.", 2);
                ((Activity) context).finish();
            } else {
                // Clearing first leaves the table empty, so the count that follows is 0 and the
                // insert always runs. This keeps a single row.
                String Sql = "DELETE FROM " + Variaveis.tab_ult_acesso;
                DbMov.db.execSQL(Sql);
                String strSql2 = "SELECT * FROM " + Variaveis.tab_ult_acesso;
                Cursor cursor = DbMov.db.rawQuery(strSql2, null);
                cont = cursor.getCount();
                cursor.moveToFirst();

                if (cont == 0) {
                    ContentValues dadosDataHora = new ContentValues();
                    dadosDataHora.put("DESCRICAO", "");
                    // Only DESCRICAO is set; the data column gets whatever value the table assigns
                    // on insert.
                    DbMov.db.insert(Variaveis.tab_ult_acesso, null, dadosDataHora);
                }
            }

        } catch (Exception ex) {
            ex.toString();
        }
        DbMov.fechabanco();
    }

}
