/*
 * Main menu screen, reached after login, that turns eleven floating menu buttons into app actions.
 * onCreate fills the toolbar with the seller name and the version label, publishes the activity in
 * Variaveis.ctx_ac_princ and builds the helpers that onClick uses. onClick dispatches on the
 * clicked view id to open the sales or product help screens, import each kind of record with the
 * account credentials held in Variaveis, export pre-sales, check the server or close the app.
 * onDestroy clears the shared static if it still points here, then calls the database export.
 */
package com.br.bradaro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.br.bradaro.DAO.Cliente;
import com.br.bradaro.DAO.CondPag;
import com.br.bradaro.DAO.Conf;
import com.br.bradaro.DAO.Estoque;
import com.br.bradaro.DAO.Portador;
import com.br.bradaro.DAO.PreVenda;
import com.br.bradaro.DAO.Produto;
import com.br.bradaro.DAO.Usuario;
import com.br.bradaro.classes.Threads_Operacoes;
import com.br.bradaro.funcoes.Funcoes;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class ac_princ extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Helpers created once in onCreate and bound to this activity; onClick uses p, cf and f, and
	 * onDestroy uses f.
	 */
	PreVenda p;
	Conf cf;
	Threads_Operacoes top;
	Funcoes f;
	private FloatingActionMenu fabmenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_princ);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The seller name is read only when the screen is created, so a later change to
        // Variaveis.NomeUsuario does not show until a new instance is built.
        toolbar.setTitle("Vendedor: " + Variaveis.NomeUsuario);
        setSupportActionBar(toolbar);
        
		TextView tv_versao_app = (TextView) findViewById(R.id.tv_versao_app);
		tv_versao_app.setText("Versão: " + Variaveis.versao_app);

		// Publishes this activity through a shared static, until it is overwritten or this
		// activity is destroyed.
		Variaveis.ctx_ac_princ = this;
		p = new PreVenda(this);
		cf = new Conf(this);
		top = new Threads_Operacoes(this);
		f = new Funcoes(this);

	    FloatingActionButton fab_menu_sair = (FloatingActionButton) findViewById(R.id.fab_menu_sair);
	    // Every menu button shares this activity as its listener, and onClick tells them apart by
	    // view id.
	    fab_menu_sair.setOnClickListener(this);
	    FloatingActionButton fab_menu_vendas = (FloatingActionButton) findViewById(R.id.fab_menu_vendas);
	    fab_menu_vendas.setOnClickListener(this);
	    FloatingActionButton fab_menu_imp_cliente = (FloatingActionButton) findViewById(R.id.fab_menu_imp_cliente);
	    fab_menu_imp_cliente.setOnClickListener(this);
	    FloatingActionButton fab_menu_imp_usuario = (FloatingActionButton) findViewById(R.id.fab_menu_imp_usuario);
	    fab_menu_imp_usuario.setOnClickListener(this);
	    FloatingActionButton fab_menu_imp_prod = (FloatingActionButton) findViewById(R.id.fab_menu_imp_prod);
	    fab_menu_imp_prod.setOnClickListener(this);
	    FloatingActionButton fab_menu_imp_estoque = (FloatingActionButton) findViewById(R.id.fab_menu_imp_estoque);
	    fab_menu_imp_estoque.setOnClickListener(this);
	    FloatingActionButton fab_menu_imp_cond_pag = (FloatingActionButton) findViewById(R.id.fab_menu_imp_cond_pag);
	    fab_menu_imp_cond_pag.setOnClickListener(this);
	    FloatingActionButton fab_menu_imp_portador = (FloatingActionButton) findViewById(R.id.fab_menu_imp_portador);
	    fab_menu_imp_portador.setOnClickListener(this);
	    FloatingActionButton fab_menu_help_prod = (FloatingActionButton) findViewById(R.id.fab_menu_help_prod);
	    fab_menu_help_prod.setOnClickListener(this);
	    FloatingActionButton fab_menu_exp_prev = (FloatingActionButton) findViewById(R.id.fab_menu_exp_prev);
	    fab_menu_exp_prev.setOnClickListener(this);
	    FloatingActionButton fab_menu_check_servidor = (FloatingActionButton) findViewById(R.id.fab_menu_check_servidor);
	    fab_menu_check_servidor.setOnClickListener(this);
	    
	    fabmenu = (FloatingActionMenu) findViewById(R.id.fabmenu);
	    fabmenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabmenu.isOpened();
                // Clicking the main menu button opens or closes the menu, with animation.
                fabmenu.toggle(true);
            }
        });
	}

    /**
     * An id with no matching case is ignored. Each import builds a new DAO bound to this activity
     * and passes it the account e-mail and password from Variaveis.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fab_menu_sair:
        	f.FecharSistema(this);
            break;
        case R.id.fab_menu_vendas:
            Intent intent_ac_vendas = new Intent(this, ac_vendas.class);
            this.startActivity(intent_ac_vendas);
       		break;
        case R.id.fab_menu_imp_cliente:
        	Cliente c = new Cliente(this);
        	// Client import is the only import that is also given the user id, Variaveis.idusr.
        	c.ImportarClientes(Variaveis.email_conta, Variaveis.senha_conta, Variaveis.idusr);
        	break;
        case R.id.fab_menu_imp_usuario:
        	Usuario u = new Usuario(this);
        	u.ImportarUsuario(Variaveis.email_conta, Variaveis.senha_conta);
        	break;
        case R.id.fab_menu_imp_prod:
        	Produto pr = new Produto(this);
        	pr.ImportarProdutos(Variaveis.email_conta, Variaveis.senha_conta);
        	break;
        case R.id.fab_menu_imp_estoque:
        	Estoque e = new Estoque(this);
        	e.ImportarEstoque(Variaveis.email_conta, Variaveis.senha_conta);
        	break;
        case R.id.fab_menu_imp_cond_pag:
        	CondPag cp = new CondPag(this);
        	cp.ImportarCondPag(Variaveis.email_conta, Variaveis.senha_conta);
        	break;
        case R.id.fab_menu_imp_portador:
        	Portador ptrd = new Portador(this);
        	ptrd.ImportarPortador(Variaveis.email_conta, Variaveis.senha_conta);
        	break;
        case R.id.fab_menu_help_prod:
        	Intent intent_ac_help_produto = new Intent(this, ac_help_produto.class);
            this.startActivity(intent_ac_help_produto);
        	break;
        case R.id.fab_menu_exp_prev:
        	// The export always shows its messages; this screen has no sales list to refresh.
        	p.ExportarPrevendasJson(false);
        	break;
        case R.id.fab_menu_check_servidor:
        	cf.ChecarServidor(Variaveis.email_conta, Variaveis.senha_conta);
        	break;
        }
    }
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // The static is cleared only while it still refers to this instance, so a newer main
	    // screen that has already replaced it keeps its reference.
	    if (Variaveis.ctx_ac_princ == this) Variaveis.ctx_ac_princ = null;
	    // Runs after super.onDestroy each time this screen is destroyed, whichever way it was
	    // closed.
	    f.exportDB();
	}
}
