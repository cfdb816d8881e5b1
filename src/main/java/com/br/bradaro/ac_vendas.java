/*
 * Sales screen with two swipeable tabs, the first listing pre-sales and the second showing the
 * items of the chosen one. Variaveis.numeroprevenda holds the chosen pre-sale, "0" meaning none,
 * and the tab listener uses it to keep the second tab closed until a sale is picked. When
 * hab_impressora_bluetooth is "S", onCreate, onStart and onResume set up a Bluetooth print driver
 * kept in Variaveis.mChatService; its events come back through mHandler, which updates the printer
 * label and the shared connection flags. Static fields carry the save button, the update flag, the
 * pager and a helper to other classes and to the static Imprimir.
 */
package com.br.bradaro;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.br.bradaro.DAO.PreVenda;
import com.br.bradaro.DAO.Remessa;
import com.br.bradaro.adapters.Tab_Adp_Vendas;
import com.br.bradaro.extras.SlidingTabLayout;
import com.br.bradaro.funcoes.Funcoes;
import com.br.bradaro.interfaces.Inter_vendas;

public class ac_vendas extends AppCompatActivity implements Inter_vendas{
	/**
	 * Printer status label; onCreate sets it first, then mHandler rewrites it on each connection
	 * event.
	 */
	private TextView tv_tit_imp_blu;
	/**
	 * Taken from the intent extra "ParamSt"; it stays null when the intent has no extras and is
	 * passed as is to the tab adapter.
	 */
	private String ParamSt;
	/**
	 * Static and never assigned in this class, so hab_des_but_salvar_item relies on it being set
	 * before it is called.
	 */
	public static Button but_salvar_item;
	/**
	 * Reset to false on every tab change and set from clique_na_itemlista.
	 */
	public static boolean v_atualiza_item;
	PreVenda p;
	Funcoes f;
	public static ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	/**
	 * Static helper so the static Imprimir can show messages; each new instance replaces it in
	 * onCreate.
	 */
	static Funcoes f_st;

	@Override
	public void hab_des_but_salvar_item(Boolean h) {
		// Enabling also switches the button to the accent color; disabling greys it out.
		but_salvar_item.setEnabled(h);
		if (h){
			but_salvar_item.setBackgroundColor(getResources().getColor(R.color.accent_material_light));
		} else {
			but_salvar_item.setBackgroundColor(getResources().getColor(R.color.dim_foreground_material_dark));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_vendas);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_main);
		toolbar.setTitle("Vendas");
        setSupportActionBar(toolbar);
		
		p = new PreVenda(this);
		f = new Funcoes(this);
		f_st = new Funcoes(this);
		
		Variaveis.ctx_ac_vendas = this;
		
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	ParamSt = extras.getString("ParamSt");
		}

		// Starts with no pre-sale chosen, before the tabs are built.
		Variaveis.numeroprevenda = "0";

	      // CARREGA VISUALIZAÇÃO DE ABAS PARA VISUALIZAÇÃO DE OPÇÕES PARA O USUÁRIO
	      mViewPager = (ViewPager) findViewById(R.id.vp_tabs);
	      mViewPager.setAdapter(new Tab_Adp_Vendas(getSupportFragmentManager(), getApplicationContext(), ParamSt));
	      mViewPager.setCurrentItem(0);
		
		tv_tit_imp_blu = (TextView) findViewById(R.id.tv_tit_imp_blu);
		tv_tit_imp_blu.setText("Não Há Impressora Conectada");

	      mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.stl_tabs);
	      mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.colorToolbar));
	      mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.colorFAB));
	      mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	        @Override
	        public void onPageScrollStateChanged(int state) {
	        }
	        @Override
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	        }
	        @Override
	        public void onPageSelected(int position) {
	        	// Because numeroprevenda has just been set to "0", MostrarPrevendas always gets
	        	// false here.
	        	if (position == 0) {
	        		Variaveis.numeroprevenda = "0";
	        		p.MostrarPrevendas(!Variaveis.numeroprevenda.equals("0"));
	        		v_atualiza_item = false;
	        	}
	        	if (position == 1) {
	        		v_atualiza_item = false;
					// Opening the items tab with no sale chosen shows a warning and moves the
					// pager back to the list.
					if (Variaveis.numeroprevenda.equals("0")) {
						f.MostrarMensagem("É NECESSÁRIO CLICAR EM UMA VENDA", 1);
						mViewPager.setCurrentItem(0);
					}
	        	}
	        }
	      });
	      mSlidingTabLayout.setViewPager(mViewPager);
	      

//============= CONECTA BLUETOOTH =============

	    if (!Variaveis.hab_impressora_bluetooth.equals("S")){
      }else{
          // Verifica Biblioteca Bluetooth
          Variaveis.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
          // A device without Bluetooth closes the screen; the return also skips the remessa import
          // and the automatic connection.
          if (Variaveis.mBluetoothAdapter == null) {
              f.MostrarMensagem("O Bluetooth Não Foi Ativado", 0);
              finish();
              return;
          }
      }
	      
	    // The remessa import depends only on hab_remessa, not on the printer setting.
	    if (Variaveis.hab_remessa.equals("S")){
			Remessa r = new Remessa(this);
			r.ImportarRemessa(Variaveis.email_conta, Variaveis.senha_conta);
	    }

//============= AUTO CONECTA BLUETOOTH =============
	    
	     if (!Variaveis.hab_impressora_bluetooth.equals("S")){
         }else{
             // Habilita Bluetooth
 	    	if (!Variaveis.mBluetoothAdapter.isEnabled()) {
 	            // The user's answer comes back in onActivityResult under REQUEST_ENABLE_BT;
 	            // onStart can ask again.
 	            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
 	            startActivityForResult(enableIntent, Variaveis.REQUEST_ENABLE_BT);
 	            // Caso não for ativado o sistema será fechado
 	        } else {
			    	// Automatic connection is tried only for a stored address longer than 15
			    	// characters.
			    	if (Variaveis.end_mac_imp_blu_Knup.length() > 15){
					    	try {
						    	if (!Variaveis.impressora_conectada) {
							    	//Inicia Conexao Caso Esteja Desconectada
							        // Verifica intancia do Serviço de Chat (BluetoothChatService)
							         if (Variaveis.mChatService == null) 
							        setupChat();
				   
							        // A malformed address makes getRemoteDevice throw; the catch
							        // below only prints it, and the screen stays open.
							        BluetoothDevice device = Variaveis.mBluetoothAdapter.getRemoteDevice(Variaveis.end_mac_imp_blu_Knup);
							        Variaveis.mChatService.connect(device);
						    	}else{
						    		// When already connected, no new connection is made and only
						    		// the label changes.
						    		Variaveis.impressora_conectada = true;
						    		tv_tit_imp_blu.setText("Impressora Conectada Automaticamente");
						    	}
					    	} catch (Exception e) {
					    		e.printStackTrace();			
					    	}
		            	}
		        	}            	
     	}
     }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.menu_bluetooth, menu);
      return true;
  }

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item)
	  {
	      switch (item.getItemId())
	      {
	      // Opens the device list; the chosen address returns through onActivityResult under
	      // REQUEST_CONNECT_DEVICE. Other items return false.
	      case R.id.secure_connect_scan:
	          Intent serverIntent = new Intent(this, DeviceListActivity.class);
	          startActivityForResult(serverIntent, Variaveis.REQUEST_CONNECT_DEVICE);
	          return true;
	      }
	      return false;
	  }
	  
	  @Override
	  public void onStart() {
	      super.onStart();
	      // Runs after onCreate and each time the screen comes back, so a disabled adapter is
	      // asked to be enabled again.
	      if (Variaveis.hab_impressora_bluetooth.equals("S")){
		      // Se o BT nao estiver Habilitado solicita inicio da atividade
		      if (!Variaveis.mBluetoothAdapter.isEnabled()) {
		          Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		          startActivityForResult(enableIntent, Variaveis.REQUEST_ENABLE_BT);
		      } else {
		          if (Variaveis.mChatService == null){                 
		              // Inicializa
		              setupChat();
		          }
		      }
	      }
	  }

	  @Override
	  public synchronized void onResume() {
	      super.onResume();

	      if (Variaveis.hab_impressora_bluetooth.equals("S")){
	      // The driver is started only when it exists and its getState() returns 0.
	      if (Variaveis.mChatService != null) {
	          // Inicia o serviço quando o estado é 0
	          if (Variaveis.mChatService.getState() == 0) {
	            Variaveis.mChatService.start();
	          }
	      }
	      }
	  }

	  // Creates o Bluetooth serial object
	  private void setupChat() {
	      // The new driver is bound to this screen and mHandler and stored globally, replacing any
	      // earlier one.
	      Variaveis.mChatService = new BluetoothPrintDriver(this, mHandler);
	  }
	  
	  @Override
	  public synchronized void onPause() {
	      super.onPause();
	  }

	  @Override
	  public void onStop() {
	      super.onStop();
	  }

	  @Override
	  public void onDestroy() {
	      super.onDestroy();
	      // Encerra Engine Bluetooth, also one the device list started with the printer setting
	      // off, and drops it: its handler belongs to this screen, so the next one creates its own.
	      if (Variaveis.mChatService != null) {
	          Variaveis.mChatService.stop();
	          Variaveis.mChatService = null;
	      }
	      Variaveis.impressora_conectada = false;
	  }

	  // manipula os eventos de callback
	  private final Handler mHandler = new Handler() {
	      @Override
	      public void handleMessage(Message msg) {
	          // Only the listed message codes are handled; any other is ignored.
	          switch (msg.what) {
	          //CASO DE ESTADO
	          case Variaveis.MESSAGE_STATE_CHANGE:
	          // Only arg1 equal to 3 updates the label; other states are ignored.
	          switch (msg.arg1) {
	            case 3:
	            	tv_tit_imp_blu.setText("Conectado à: " + Variaveis.mConnectedDeviceName);
	              break;
	          }
	          break;
	          case Variaveis.MESSAGE_READ: 
	    			String Estatus = "";
	    			byte[] StatusBytes;
	    			StatusBytes = (byte[])msg.obj;
	    			// The third byte holds status bits, checked in order so later matches
	    			// overwrite earlier ones: with 0x0C the text is the low-voltage error, not the
	    			// paper one. A non-zero byte with none of these bits leaves the text empty.
	    			if (StatusBytes[2] == 0) {
	    				Estatus = "NO ERROR!         ";
	    			}else {
	    				if((StatusBytes[2] & 2)!=0) Estatus ="ERROR: No printer connected!";
	    				if((StatusBytes[2] & 4)!=0) Estatus ="ERROR: No paper!  ";
	    				if((StatusBytes[2] & 8)!=0) Estatus ="ERROR: Voltage is too low!  ";
	    				if((StatusBytes[2] & 0x40)!=0) Estatus ="ERROR: Printer Over Heat!  ";
	    			}
	    			// The first two bytes, unsigned, form a value in tenths of a volt. For example,
	    			// bytes 0 and 123 give 123 / 10.0 = 12.3 V.
	    			double voltage =((StatusBytes[0] & 0xFF)*256 + (StatusBytes[1] & 0xFF)) /10.0;	
	    			// The parts are joined with no separator, giving for example "NO ERROR!
	    			// voltagem da bateria12.3 V".
	    			f.MostrarMensagem(Estatus + "voltagem da bateria" + (float)voltage + " V", 0);
	    		break;
	          //Nome do dispositivo ligado, mostra
	          case Variaveis.MESSAGE_DEVICE_NAME:
	          // Guarda o nome de conexao
	          Variaveis.mConnectedDeviceName = msg.getData().getString("device_name");
	          tv_tit_imp_blu.setText("Conectado à: " + Variaveis.mConnectedDeviceName);
	          break;
	          case Variaveis.MESSAGE_TOAST:
	        	  tv_tit_imp_blu.setText("Não Há Impressora Conectada");
	        	  break;
	              //Mensagem impressora conectada
	          case 101:
	        	  // Takes the printer object from Variaveis.myOpertion and marks the printer as
	        	  // connected for other screens.
	        	  Variaveis.mPrinter = Variaveis.myOpertion.getPrinter();
	        	  Variaveis.mConnectedDeviceName = "Impressora Conectada Automaticamente";
	        	  tv_tit_imp_blu.setText(Variaveis.mConnectedDeviceName);
	        	  Variaveis.impressora_conectada = true;
	        	  break;
	              //Mensagem impressora não há conexao
	          case 103:
	        	  Variaveis.mConnectedDeviceName = "Não Há Impressora Conectada";
	        	  tv_tit_imp_blu.setText(Variaveis.mConnectedDeviceName);
	        	  // Clears the shared flag so the next onCreate tries the automatic connection
	        	  // again.
	        	  Variaveis.impressora_conectada = false;
	        	  break;
	          }
	      }
	  };

	  //Intent baseado no Resultado
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	      // Requests other than the two handled here are ignored.
	      switch (requestCode) {
	      case Variaveis.REQUEST_CONNECT_DEVICE:
	          // Quando DeviceListActivity Retorna endereço do device
	          if (resultCode == Activity.RESULT_OK) {
	              // O endereço MAC caixa para conexão
	              String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
	              // Pega o objeto do Bluetooth; with the printer setting off onCreate and onStart
	              // set up neither the adapter nor the driver
	              if (Variaveis.mBluetoothAdapter == null) Variaveis.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	              BluetoothDevice device = Variaveis.mBluetoothAdapter.getRemoteDevice(address);
	              // Tenta Conectar ao Dispositivo
	              if (Variaveis.mChatService == null) setupChat();
	              Variaveis.mChatService.connect(device);
	          }
	          break;
	          
	      case Variaveis.REQUEST_ENABLE_BT:
	          // Quando o requisito de Habilitar bluetooth retorna
	          if (resultCode == Activity.RESULT_OK) {
	              // onCreate and onStart may both have asked, so only a missing driver is created.
	              if (Variaveis.mChatService == null) setupChat();
	          } else {
	              // Usuario caso de error ou Bluetooth não configurado
	              finish();
	          }
	          break;
	      }
	  }

	/**
	 * Static, so it depends on f_st from the last created sales screen. With no connection it
	 * shows a warning and prints nothing; otherwise it starts the driver, writes a fixed test line
	 * and a carriage return, then feeds two lines.
	 */
	public static void Imprimir() {
		if(BluetoothPrintDriver.IsNoConnection()){
			f_st.MostrarMensagem("É NECESSÁRIO CONECTAR A IMPRESSORA.",1);
			return;
		}
		
		BluetoothPrintDriver.Begin();
		String texto = "Teste 0123456789";
		BluetoothPrintDriver.BT_Write(texto);
		BluetoothPrintDriver.BT_Write("\r");
		BluetoothPrintDriver.LF();
		BluetoothPrintDriver.LF();

	}

	@Override
	public void clique_na_itemlista(int id, boolean valor) {
	    ac_vendas.v_atualiza_item = valor;
		hab_des_but_salvar_item(true);
	}
	
	
}
