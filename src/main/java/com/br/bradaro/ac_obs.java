/*
 * Collects the observation note and payment modalities for the current pre-sale
 * (Variaveis.numeroprevenda) and then closes that sale. onCreate binds the views and loads the
 * sale total, the note, the payment conditions and the carrier spinner. It then reads the
 * modalities already saved as JSON in the pre-sale row on a background thread. The add button
 * checks the due date and amount of a new entry against the sale total and appends it to the
 * shared static list tab_ret. The close button runs the FecharVenda task, which compares
 * total_check with total_venda, saves the note, sets status "F", prints the sale, can lower stock,
 * and finishes the screen.
 */
package com.br.bradaro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.br.bradaro.DAO.CondPag;
import com.br.bradaro.DAO.Estoque;
import com.br.bradaro.DAO.ItemPreVenda;
import com.br.bradaro.DAO.Portador;
import com.br.bradaro.DAO.PreVenda;
import com.br.bradaro.DTO.Tb_Mod_Pag;
import com.br.bradaro.adapters.adp_lista_mod_pag;
import com.br.bradaro.classes.DB;
import com.br.bradaro.funcoes.Funcoes;
import com.br.bradaro.funcoes.Mask;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs API 23 because the class implements View.OnScrollChangeListener and calls
 * ScrollView.setOnScrollChangeListener, both added in that level.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class ac_obs extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, DialogInterface.OnCancelListener, DatePickerDialog.OnDateSetListener, View.OnLongClickListener, View.OnScrollChangeListener{


    /**
     * Date-picker state. A year of 0 means unset, so initDateTimeData refills all five fields from
     * the current time. onCancel sets them back to 0.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    DB DbMov;
    private TextWatcher dataMask;
    private TextWatcher valorMask;
    Funcoes funcoes;
    Cursor cursor;
    ProgressDialog pd;
    /**
     * Public static so other classes can reach these views and values. Each onCreate rebinds them
     * to the newest instance of this screen.
     */
    public static RecyclerView rv_CondPag;
    public static RecyclerView rv_mod_pagto;
    /**
     * This class never assigns this field. It only passes it to AtualizaOBSPrevenda as the
     * modality list when the sale is closed.
     */
    public static String v_mod_pag_json;
    public static FloatingActionMenu fabmenu;
    public static FloatingActionButton fab_menu_fechar_prev;
    CondPag cp;
    Portador po;
    PreVenda p;
    Estoque e;
    ItemPreVenda ip;
    EditText ed_obs, ed_vencimento, ed_num_doc;

    TextView tv_total, tv_tit_valores;
    public static EditText ed_valor;
    /**
     * Sale total read in onCreate. It caps the sum of the modalities and must equal total_check
     * when the sale is closed.
     */
    double total_venda = 0;
    /**
     * Running sum of the modality amounts. This class only resets it in onCreate and rounds it
     * before comparing. The add check and the closing check both read it.
     */
    public static double total_check;
    float scale = 0;
    int altura = 0;
    int largura = 0;
    Button but_add;
    public static Spinner sp_portador;
    /**
     * Backing list for rv_mod_pagto. MostrarModPag clears and refills it from the database, and
     * AddMod appends to it.
     */
    public static ArrayList<Tb_Mod_Pag> tab_ret;
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_obs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        scale = getResources().getDisplayMetrics().density; //TAMANHO TELA
        altura = getResources().getDisplayMetrics().heightPixels; //TAMANHO TELA
        largura = getResources().getDisplayMetrics().widthPixels; //TAMANHO TELA
        p = new PreVenda(this);
        ip = new ItemPreVenda(this);
        cp = new CondPag(this);
        funcoes = new Funcoes(this);
        po = new Portador(this);
        e = new Estoque(this);
        DbMov = new DB(ac_obs.this);
        // Publishes this instance as a shared context so other classes can reach the open screen.
        Variaveis.ctx_ac_obs = this;
        tab_ret = new ArrayList<Tb_Mod_Pag>();

        fabmenu = (FloatingActionMenu) findViewById(R.id.fabmenu); //FAB MENU
        // Reset here because the static value would otherwise carry over from a previous sale's
        // screen.
        total_check = 0;
        ed_obs = (EditText)findViewById(R.id.ed_obs);
        ed_valor = (EditText)findViewById(R.id.ed_valor);
        ed_vencimento = (EditText)findViewById(R.id.ed_vencimento);
        ed_vencimento.setOnClickListener(this);
        ed_vencimento.setOnLongClickListener(this);
        // The due-date field is masked with the "##/##/####" pattern, matching the dd/MM/yyyy
        // format that the add button later parses strictly.
        dataMask = Mask.insert("##/##/####", ed_vencimento);//Mascara Data Vencimento
        ed_vencimento.addTextChangedListener(dataMask);
        ed_num_doc = (EditText)findViewById(R.id.ed_num_doc);
        tv_total = (TextView)findViewById(R.id.tv_total);
        tv_tit_valores = (TextView)findViewById(R.id.tv_tit_valores);
        sp_portador = (Spinner)findViewById(R.id.sp_portador);
        sp_portador.setOnItemSelectedListener(this);
        //Config Botoes
        but_add = (Button)findViewById(R.id.but_add);
        but_add.setOnClickListener(this);
        //Config Botoes
        //Config Menu Fab Menu
        FloatingActionButton fab_menu_sair = (FloatingActionButton) findViewById(R.id.fab_menu_sair);
        fab_menu_sair.setOnClickListener(this);
        fab_menu_fechar_prev = (FloatingActionButton) findViewById(R.id.fab_menu_fechar_prev);
        fab_menu_fechar_prev.setOnClickListener(this);


        rv_CondPag = (RecyclerView) findViewById(R.id.rv_CondPag);
        rv_CondPag.setHasFixedSize(true);
        LinearLayoutManager llm1 = new LinearLayoutManager(this);
        llm1.setOrientation(LinearLayoutManager.VERTICAL);
        rv_CondPag.setLayoutManager(llm1);


        rv_mod_pagto = (RecyclerView) findViewById(R.id.rv_mod_pagto);
        rv_mod_pagto.setHasFixedSize(true);
        //Config RecyclerView
        ScrollView Scroll_Princ = (ScrollView) findViewById(R.id.Scroll_Princ);
        Scroll_Princ.setOnScrollChangeListener(this);
        // Returns false so the ScrollView still receives the touch. The FAB menu is hidden
        // whenever the view is scrolled below its top.
        Scroll_Princ.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int tipo = 0;
                tipo = event.getAction();

                int scrolX = v.getScrollX();
                int scrolY = v.getScrollY();
                if (scrolY>0){
                    fabmenu.hideMenuButton(true);
                }else {
                    fabmenu.showMenuButton(true);
                }

                return false;
            }

        });
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_mod_pagto.setLayoutManager(llm);

        // The close-sale button starts disabled and in the colorCorpo colour. Nothing in this
        // class enables it again.
        fab_menu_fechar_prev.setEnabled(false);
        fab_menu_fechar_prev.setColorNormal(getResources().getColor(R.color.colorCorpo));
        ////Config RecyclerView
        tv_total.setText(funcoes.formatarR$(p.PegandoTotalVenda(Variaveis.numeroprevenda)));
        total_venda = p.PegandoTotalVenda(Variaveis.numeroprevenda);
        // get(0) requires at least one pre-sale row for this number, otherwise it throws.
        ed_obs.setText(p.PuxarTb_Pre_Venda(Variaveis.numeroprevenda).get(0).getObs());
        cp.MostrarCondPag();
        // Fills po.l_portador. onClick indexes that list by spinner position, so the list and the
        // spinner must keep the same order.
        po.MostrarPortadorSpinner();
        // true shows a progress dialog while the saved modalities load in the background.
        MostrarModPag(true,Variaveis.numeroprevenda);
        rv_mod_pagto.requestFocus();
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int Y = (int) event.getY();
        int tipo = 0;
        tipo = event.getAction();
        switch(tipo){
            case android.view.MotionEvent.ACTION_UP:
                fabmenu.hideMenuButton(true);
                break;
            case android.view.MotionEvent.ACTION_DOWN:
                fabmenu.showMenuButton(true);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Opens the picker on the last chosen date, or on today when none is set. The result arrives
     * in onDateSet and onCancel through this listener.
     */
    public void ChamarDatePicker(View view) {
        initDateTimeData();
        java.util.Calendar now = java.util.Calendar.getInstance();//INSTANCIA A DATA ATUAL
        //TROCA A DATA ATUAL PELA DATA ESCOLHIDA
        now.set(year,month,day);
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                ac_obs.this,
                now.get(java.util.Calendar.YEAR),
                now.get(java.util.Calendar.MONTH),
                now.get(java.util.Calendar.DAY_OF_MONTH)
        );
        dpd.setOnCancelListener(this);
        dpd.show(getFragmentManager(), "DatePickerDialog");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        minute = 0;
        hour = 0;
        day = 0;
        month = 0;
        year = 0;
    }

    private void initDateTimeData() {
        if (year == 0) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
    }


    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int month, int day) {

        Calendar cal = Calendar.getInstance();
        // Sets a calendar from the values held before this selection.
        cal.set(this.year, this.month, this.day, hour, minute);

        this.year = year;
        this.month = month;
        this.day = day;

        //CONFIGURA A DATA DE VENCIMENTO COM O DIA ESCOLHIDO
        ed_vencimento.setText((day < 10 ? "0"+day : day) +"" + ((month + 1) < 10 ? "0"+ (month + 1) :(month + 1)) +""+ year);
    }

    /**
     * valor must be a plain decimal string, since Float.parseFloat throws on anything else. A
     * fresh adapter is built over tab_ret on every call, so the whole list is redrawn.
     */
    public void AddMod (String id, String no_portador, String valor, String data_venc, String nu_doc){
        Tb_Mod_Pag tb_mod_pag = new Tb_Mod_Pag();
        tb_mod_pag.setIdportador(id);
        tb_mod_pag.setNo_portador(no_portador);
        tb_mod_pag.setValor(valor);
        tb_mod_pag.setValor_f(Float.parseFloat(valor));
        tb_mod_pag.setData_venc(data_venc);
        tb_mod_pag.setNu_doc(nu_doc);
        tab_ret.add(tb_mod_pag);

        adp_lista_mod_pag viewdapter= new adp_lista_mod_pag(this, tab_ret);
        rv_mod_pagto.setAdapter(viewdapter);
    }

    private void limpar_campos_mod_pag() {
        ed_valor.setText("");
        ed_vencimento.setText("");
        ed_num_doc.setText("");
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() ==  ed_vencimento.getId()){//LONG CLick ini
            ChamarDatePicker(view);
        }//fim LongClick ini
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.but_add:
                // The spinner position indexes po.l_portador directly to get the carrier's code,
                // name and type.
                int posicao = sp_portador.getSelectedItemPosition();
                String id_portador = po.l_portador.get(posicao).getCo_portador();
                String no_portador = po.l_portador.get(posicao).getNo_portador();
                String tipo_venda = po.l_portador.get(posicao).getTipo();
                // Turns the decimal comma into a dot, so "12,50" parses as 12.50.
                String valor = ed_valor.getText().toString().replaceAll(",",".");
                // Removes the slashes, so a complete date has exactly 8 digits and anything
                // shorter is incomplete.
                String venc = ed_vencimento.getText().toString().replaceAll("/", "").trim();
                // For carrier types BO, DN and DU, an incomplete date becomes today's date. For
                // any other type, an incomplete date stops the add. DN never reaches the second
                // check.
                if ((tipo_venda.equals("BO") || tipo_venda.equals("DN") || tipo_venda.equals("DU")) && venc.length() < 8) {
                    ed_vencimento.setText(funcoes.PegandoDataCorrente());
                } else if (!tipo_venda.equals("DN")) {
                    if (venc.equals("") || venc.length() < 8) {
                        funcoes.MostrarMensagem("É NECESSÁRIO DIGITAR O VENCIMENTO!", 1);
                        return;
                    }
                }
                String atual = "";
                int result = 0;
                DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                // Non-lenient parsing rejects impossible dates such as day 31 of month 02 instead
                // of rolling them into the next month.
                df.setLenient(false);
                try {
                    df.parse(ed_vencimento.getText().toString().trim());
                }
                catch (ParseException e) {
                    funcoes.MostrarMensagem("DATA DE VENCIMENTO INVÁLIDA.",1);
                    return;
                }
                // Both dates are parsed as yyyy-MM-dd and compared, and a negative result means
                // the due date is before today. If parsing fails, result stays 0 and the entry is
                // accepted.
                atual = funcoes.PegandoDataCorrente_Android();
                String venc_padrao = funcoes.FormatarData_Padrao_Android(ed_vencimento.getText().toString());
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    result = sdf1.parse(venc_padrao).compareTo(sdf2.parse(atual));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (result < 0){
                    funcoes.MostrarMensagem("DATA DE VENCIMENTO MENOR QUE A DATA ATUAL.",1);
                    return;
                }
                // An empty amount becomes "0", which the next check then rejects.
                if(valor.equals("")){valor = "0";}
                if(Double.valueOf(valor) <= 0){
                    funcoes.MostrarMensagem("É NECESSÁRIO DIGITAR O VALOR!",1);
                    return;
                }
                double total_mod_pag = funcoes.formatar(Double.valueOf(valor));
                // Rejects the entry if it would push the sum past the sale total. For example,
                // with a sale of 100 and 80 already entered, a new 30 gives 110 and is refused.
                if (total_venda < (total_check+total_mod_pag)){
                    funcoes.MostrarMensagem("VALOR TOTAL DA(S) MODALIDADE(S) DE PAGAMENTO EXCEDEU O TOTAL DA VENDA.",1);
                    ed_vencimento.setText(ed_vencimento.getText().toString());
                    return;
                }
                // The amount is stored through formatarDec, and AddMod then reparses that string
                // as a float.
                AddMod(id_portador,no_portador,funcoes.formatarDec(Double.valueOf(valor)), ed_vencimento.getText().toString(), ed_num_doc.getText().toString());

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard that was used to type the amount.
                imm.hideSoftInputFromWindow(ed_valor.getWindowToken(), 0);

                limpar_campos_mod_pag();
                // Prefills the remaining balance. The new adapter's total_check already holds the
                // new entry: for example, 100 − (60 + 30) leaves 10.
                ed_valor.setText(funcoes.formatarDec((total_venda-total_check)));
                ed_valor.setSelection(ed_valor.length());
                ed_valor.requestFocus();
                break;
            case R.id.fab_menu_sair:
                funcoes.FecharSistema(this);
                break;
            case R.id.fab_menu_fechar_prev:
                // Starts the FecharVenda AsyncTask declared below, not the FecharVenda() method.
                new FecharVenda(ac_obs.this).execute();
                fabmenu.close(true);
                break;
        }
    }

    /**
     * Runs the same closing steps from a plain thread. The totals are checked on the worker thread
     * and the database, message and finish steps are posted through mHandler.
     */
    public void FecharVenda(){
        fabmenu.close(true);
        pd = ProgressDialog.show(this, "Fechando Venda", "Aguarde...", false, true);
        new Thread() {
            // Created in the thread object's initializer, which runs on the calling thread, so
            // posted Runnables run on that thread's Looper (the UI thread when called from the
            // screen).
            private Handler mHandler = new Handler();
            public void run() {
                try{

                    // With no modalities entered (total_check 0), the equality check is skipped
                    // and the sale can close on its total alone.
                    if (total_check>0) {
                        total_check = funcoes.formatar(total_check);
                        total_venda = funcoes.formatar(total_venda);

                        // Exact comparison after both sides are rounded by funcoes.formatar.
                        if (total_venda != total_check) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    pd.dismiss();
                                    funcoes.MostrarMensagem("VALOR TOTAL DA(S) MODALIDADE(S) DE PAGAMENTO DIFERENTE DO TOTAL DA VENDA", 1);
                                }
                            });
                            return;
                        }
                    }
                    mHandler.post(new Runnable() {
                        public void run() {
                            // A sale whose stored total is not above zero is never closed.
                            if (p.PegandoTotalVenda(Variaveis.numeroprevenda) > 0){
                                p.AtualizaOBSPrevenda(Variaveis.numeroprevenda, ed_obs.getText().toString(),"0","0","0","0","0",v_mod_pag_json);
                                p.MudarStatusVenda(Variaveis.numeroprevenda, "F");
                                pd.dismiss();
                                funcoes.MostrarMensagem("VENDA FOI FECHADA COM SUCESSO.", 2);
                                ip.ImprimirVenda(Variaveis.numeroprevenda,false);
                                // Stock is lowered for the pre-sale only when the
                                // hab_estoque_positivo flag is "S".
                                if (Variaveis.hab_estoque_positivo.equals("S")) {e.BaixarEstoqueNumPrev(Variaveis.numeroprevenda); }
                                finish();
                                // After this screen finishes, the sales pager goes back to its
                                // first page.
                                ac_vendas.mViewPager.setCurrentItem(0);
                            }else{
                                pd.dismiss();
                                funcoes.MostrarMensagem("A VENDA NÃO PODERÁ SER FECHADA COM O TOTAL IGUAL A ZERO.", 1);
                            }

                        }
                    });

                } catch (Exception xe) {
                    pd.dismiss();

                }

                runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }
        }.start();
    }


    /**
     * Runs on a background thread. It reads the pre-sale's LISTA_MOD_PAG JSON, rebuilds tab_ret
     * from it, and then rebinds the adapter on the UI thread. Only pre-sales with status A or F
     * are matched.
     */
    public void MostrarModPag(Boolean mostrar_prog, String nump) {
        if (mostrar_prog){
            pd = new ProgressDialog(ac_obs.this);
            pd.setCancelable(true);
            pd.setIndeterminate(false);
            pd.setIcon(R.drawable.icone_bradaro_modificado);
            pd.setMax(0);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setTitle("BradaRo");
            pd.setMessage("Aguarde...\n\nCarregando Modalidades Pagamento");
            pd.show();
        }
        // Carrega as modalidades de pagamento da pre-venda em segundo plano
        new Thread() {
            public void run() {

                try{
                    DbMov.abreoucriabanco();

                    String sql = "select p.LISTA_MOD_PAG, p.NUMEROPREVENDA" +
                            " from " + Variaveis.tab_prevenda + " p" +
                            " where" +
                            " NUMEROPREVENDA=? and STATUS in ('A','F')" +
                            " order by NUMEROPREVENDA";

                    // The pre-sale number is passed as a bound argument, not joined into the SQL
                    // text.
                    cursor = DbMov.db.rawQuery(sql, new String[]{String.valueOf(nump)});

                    //CARREGA O MAXIMO DO ARRAY EXATO
                    final int maximo = cursor.getCount();
                    if (mostrar_prog) {pd.setMax(maximo);}

                    // At most one row is read, the first for this number.
                    cursor.moveToFirst();

                    String Lista = "";
                    // The list is cleared before parsing, so an empty or failed load leaves it
                    // empty or partly filled.
                    tab_ret.clear(); //LIMPA O ARRAYLIST
                    if (maximo > 0){
                        Lista = cursor.getString(cursor.getColumnIndex("LISTA_MOD_PAG"));
                        // A null column or text under 5 characters counts as no modalities. The
                        // method returns before the adapter is rebound.
                        if ((Lista == null) || (Lista.length() < 5)){
                            cursor.close();
                            DbMov.fechabanco();
                            if (mostrar_prog){pd.dismiss();}
                            return;
                        }
                        JSONArray jArray = new JSONArray(Lista);
                        pd.setMax(jArray.length());
                        for (int i=0; i<jArray.length(); i++){
                            Tb_Mod_Pag mdp = new Tb_Mod_Pag();

                            // Each array element is read as a string and parsed as an object with
                            // the keys idportador, no_portador, valor, data_venc and nu_doc.
                            JSONObject jObject = new JSONObject(jArray.getString(i));
                            mdp.setIdportador(jObject.getString("idportador"));
                            mdp.setNo_portador(jObject.getString("no_portador"));
                            mdp.setValor((jObject.getString("valor")));
                            // A valor that is not a decimal throws and goes to the catch, which
                            // keeps the entries added so far.
                            mdp.setValor_f(Float.parseFloat(jObject.getString("valor")));
                            mdp.setData_venc((jObject.getString("data_venc")));
                            mdp.setNu_doc((jObject.getString("nu_doc")));
                            tab_ret.add(mdp);

                            if (mostrar_prog){pd.setProgress(i);}
                        }
                    }
                    cursor.close();
                    DbMov.fechabanco();
                    if (mostrar_prog){pd.dismiss();}
                } catch (Exception xe) {
                    // On any failure the database is closed and the dialog dismissed. The adapter
                    // is still rebound below over whatever was loaded.
                    DbMov.fechabanco();
                    if (mostrar_prog){pd.dismiss();}
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mostrar_prog){pd.dismiss();}
                        adp_lista_mod_pag viewdapter= new adp_lista_mod_pag(ac_obs.this, tab_ret);
                        rv_mod_pagto.setAdapter(viewdapter);
                    }
                });
            }
        }.start();
    }

    private String SerializarJson(){
        JSONArray arr = new JSONArray();
        JSONObject attributes = new JSONObject();
        for(int i=0;i<2;i++){

            try {
                attributes.put("1", "acme");
                attributes.put("2", "software");
                attributes.put("3", "servicos");
            } catch (JSONException e) {

            }

        }
        arr.put(attributes);

        return arr.toString();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Hides the FAB menu once the main scroll view leaves its top position and shows it again
        // at the top.
        if (scrollY>0){
            fabmenu.hideMenuButton(true);
        }else {
            fabmenu.showMenuButton(true);
        }
    }


    /**
     * Shows its own progress dialog and waits 2.5 seconds on a worker thread. onPostExecute then
     * runs the closing steps on the UI thread.
     */
    private class FecharVenda extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        public FecharVenda(ac_obs activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Aguarde... Fechando Venda");
            dialog.show();
        }


        @Override
        protected Void doInBackground(Void... args) {
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // As in the method version, the totals must match after rounding only when at least
            // one modality was entered.
            if (total_check>0) {
                total_check = funcoes.formatar(total_check);
                total_venda = funcoes.formatar(total_venda);

                if (total_venda != total_check) {
                    funcoes.MostrarMensagem("VALOR TOTAL DA(S) MODALIDADE(S) DE PAGAMENTO DIFERENTE DO TOTAL DA VENDA", 1);

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    return;
                }
            }
            // Saves the note and modality JSON, marks the pre-sale "F", prints it, may lower
            // stock, and leaves the screen. A zero total shows a message instead.
            if (p.PegandoTotalVenda(Variaveis.numeroprevenda) > 0){
                p.AtualizaOBSPrevenda(Variaveis.numeroprevenda, ed_obs.getText().toString(),"0","0","0","0","0",v_mod_pag_json);
                p.MudarStatusVenda(Variaveis.numeroprevenda, "F");
                pd.dismiss();
                funcoes.MostrarMensagem("VENDA FOI FECHADA COM SUCESSO.", 2);
                ip.ImprimirVenda(Variaveis.numeroprevenda,false);
                if (Variaveis.hab_estoque_positivo.equals("S")) {e.BaixarEstoqueNumPrev(Variaveis.numeroprevenda); }
                finish();
                ac_vendas.mViewPager.setCurrentItem(0);
            }else{
                pd.dismiss();
                funcoes.MostrarMensagem("A VENDA NÃO PODERÁ SER FECHADA COM O TOTAL IGUAL A ZERO.", 1);
            }
            // Dismisses the task's own dialog on every path that reaches the end.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }
}
