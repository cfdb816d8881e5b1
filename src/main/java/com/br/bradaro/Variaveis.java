/*
 * Process-wide state and constants live here as static fields that other classes read and reassign
 * directly. They cover web service endpoints and SOAP action names, printer connection settings,
 * session data for the current user and sale, Android request and message codes, and database
 * table names with column lists for inserts. Most values are non-final, so whatever code last
 * assigned a field decides what every later reader sees. Two helpers sit alongside the fields: one
 * starts a looping background thread and one left-pads EAN codes with zeros.
 */
package com.br.bradaro;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.android.print.sdk.PrinterInstance;
import com.br.bradaro.interfaces.IPrinterOpertion;

public class Variaveis {

	public static final int CO_APP = 2;

	public static String versao_app = "0";
	public static boolean v_thread_rodando_seg_palno = false;
	public static String idproduto = "0";

	public static boolean impressora_conectada = false;

	public static final String URL2 = "http://192.168.0.115/service.asmx";
	/**
	 * URL is non-final, so it can be reassigned at runtime, while URL2 is a fixed constant.
	 */
	public static String URL = "http://203.0.113.10/WSVForce.asmx";

	// Impressoras bluetooth
	public static String end_mac_imp_blu_Elgin = "34:81:F4:2D:99:D1";
	public static String end_mac_imp_blu_Knup = "DC:0D:30:09:78:4A";

	public static String url_webservice_nuvem = "http://203.0.113.10/WSLicencas.asmx";

	public static String ipservidor = "";
	public static String param_imp = "";
	public static String porta = "";
	public static String ip_imp_bema_wifi = "192.168.0.10";
	public static String mac_imp_bema_wifi = "DC:0D:30:09:78:4A";

	public static String porta_imp_bema_wifi = "9100";
	public static String modelo_imp_bema_wifi = "MP4200TH";

	public static String modelo_imp_bluetooth = "knup";

	/**
	 * Sale values such as the pre-sale number and unit price are kept as strings defaulting to
	 * "0", so callers convert them before doing arithmetic.
	 */
	public static String numeroprevenda = "0";

	public static String NomeCliente = "";
	public static String DoctoCliente = "";
	public static String punit = "0";

	public static String TipoPreco = "";

	/**
	 * DEVICE_MODEL and DeviceID have no initializer, so they stay null until some caller assigns
	 * them.
	 */
	public static String DEVICE_MODEL;

	public static String DeviceID;
	public static boolean importando_prod_princ = false;
	public static boolean parar_progresso = false;

	public static final String PuxarProdutos = "PuxarProdutos";

	public static String SenhaAcessoWebService = "YOUR_WEBSERVICE_PASSWORD";
	public static final String NAMESPACE = "http://tempuri.org/";

	public static final String PuxarRemessa = "PuxarRemessa";
	public static final String PuxarUsuario = "PuxarUsuario";
	public static final String PuxarCondPag = "PuxarCondPag";
	public static final String PuxarPortador = "PuxarPortador";
	public static final String PuxarEstoque = "PuxarEstoque";
	public static final String PuxarClientes = "PuxarClientes";
	public static final String PuxarDataValidade = "PuxarDataValidade";
	public static final String PuxarVendedor = "PuxarVendedor";
	public static final String ValidarRemessaIdusrDeviceid = "ValidarRemessaIdusrDeviceid";
	public static final String PuxarItemRemessa = "PuxarItemRemessa";
	public static final String AlterarQTDEVENDIDA_Remessa = "AlterarQTDEVENDIDA_Remessa";
	public static final String AlteraStatusRemessa = "AlteraStatusRemessa";
	public static final String GravarPreVenda = "GravarPreVenda";
	public static final String GravarPreVenda2 = "GravarPreVenda2";
	public static final String ValidarLicenca = "ValidarLicenca";
	public static final String PuxarStatusLicenca = "PuxarStatusLicenca";
	public static final String ExportarPrevendasJson = "ExportarPrevendasJson";
	public static final String Fechar_Exportar = "Fechar_Exportar";
	public static final String PuxarProdutosAtualizados = "PuxarProdutosAtualizados";

	/**
	 * Each SOAP_ constant is NAMESPACE followed by the matching method-name constant; for example,
	 * SOAP_PuxarProdutos is NAMESPACE with "PuxarProdutos" appended. When a method is added, both
	 * the name and its SOAP_ pair need to be added in step.
	 */
	public static final String SOAP_PuxarProdutos = NAMESPACE + PuxarProdutos;
	public static final String SOAP_PuxarRemessa = NAMESPACE + PuxarRemessa;
	public static final String SOAP_PuxarUsuario = NAMESPACE + PuxarUsuario;
	public static final String SOAP_PuxarCondPag = NAMESPACE + PuxarCondPag;
	public static final String SOAP_PuxarPortador = NAMESPACE + PuxarPortador;
	public static final String SOAP_PuxarEstoque = NAMESPACE + PuxarEstoque;
	public static final String SOAP_PuxarClientes = NAMESPACE + PuxarClientes;
	public static final String SOAP_PuxarDataValidade = NAMESPACE
			+ PuxarDataValidade;
	public static final String SOAP_PuxarVendedor = NAMESPACE + PuxarVendedor;
	public static final String SOAP_ValidarRemessaIdusrDeviceid = NAMESPACE
			+ ValidarRemessaIdusrDeviceid;
	public static final String SOAP_PuxarItemRemessa = NAMESPACE
			+ PuxarItemRemessa;
	public static final String SOAP_AlterarQTDEVENDIDA_Remessa = NAMESPACE
			+ AlterarQTDEVENDIDA_Remessa;
	public static final String SOAP_AlteraStatusRemessa = NAMESPACE
			+ AlteraStatusRemessa;
	public static final String SOAP_GravarPreVenda = NAMESPACE + GravarPreVenda;
	public static final String SOAP_GravarPreVenda2 = NAMESPACE
			+ GravarPreVenda2;
	public static final String SOAP_ValidarLicenca = NAMESPACE + ValidarLicenca;
	public static final String SOAP_PuxarStatusLicenca = NAMESPACE
			+ PuxarStatusLicenca;
	public static final String SOAP_ExportarPrevendasJson = NAMESPACE
			+ ExportarPrevendasJson;
	public static final String SOAP_Fechar_Exportar = NAMESPACE
			+ Fechar_Exportar;
	public static final String SOAP_PuxarProdutosAtualizados = NAMESPACE
			+ PuxarProdutosAtualizados;

	// Background thread that sleeps forever in one-second steps
	public static final class Timer extends Thread {
		int counter = 0;

		public void run() {

			// The loop has no exit: an InterruptedException is printed and the next one-second
			// sleep begins, so the thread keeps running until the process ends.
			while (true) {
				try {

					sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Each call builds and starts a new Timer, so calling it twice leaves two looping threads.
	 */
	public static void ChamarTimer() {
		Timer timer = new Variaveis.Timer();
		timer.start();
	}

	// Left-pads the EAN with zeros up to NumDigitos characters
	public static String TratarEAN(String v_EAN, int NumDigitos) {
		String EAN = "";
		// An empty string skips the padding and is returned as is; a null argument throws
		// NullPointerException at equals.
		if (!v_EAN.equals("")) {
			int taman = v_EAN.length();
			// With "12345" and 13, taman is 5 and the loop runs 8 times, giving "0000000012345".
			// Input already at or beyond NumDigitos skips the loop and comes back untruncated.
			for (int i = 1; i <= (NumDigitos - taman); i++)
				EAN += "0";

			v_EAN = EAN + v_EAN;
		}

		return v_EAN;
	}

	/**
	 * idusr has no initializer, so it reads as 0 until a user is assigned.
	 */
	public static int idusr;

	public static String NomeUsuario = "";

	public static BluetoothAdapter mBluetoothAdapter;

	/**
	 * These flags are strings that default to "N" rather than booleans, so checks must compare
	 * text.
	 */
	public static String hab_estoque_positivo = "N";
	public static String hab_remessa = "N";
	public static String hab_impressora_bluetooth = "N";

	public static boolean checou_importacao_exportacao_banco = false;
	public static String mConnectedDeviceName;
	private static final String TAG = "BloothPrinterActivity";
	private static final boolean D = true;

	public static String email_conta = "";
	public static String senha_conta = "";
	public static String idempresa = "0";
	public static BluetoothPrintDriver mChatService;
	public static PrinterInstance mPrinter;
	/**
	 * All four contexts start null and hold whatever a caller last stored in them.
	 */
	public static Context ctx_ac_princ = null;
	public static Context ctx_ac_login = null;
	public static Context ctx_ac_vendas = null;
	public static Context ctx_ac_obs = null;
	public static IPrinterOpertion myOpertion;

	// Intent request codes
	public static final int REQUEST_CONNECT_DEVICE = 1;
	public static final int REQUEST_ENABLE_BT = 2;

	// Message types
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Message types 1 to 5 share the values 1 and 2 with the request codes above, so each group is
	 * only distinct within itself.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	/**
	 * nome_banco is the database file name, and the tab_ fields below are the table names used
	 * with it.
	 */
	public static String nome_banco = "bradaro.db";
	public static String tabela_versaoDB = "TAB_VERSAODB";
	public static String tab_cliente = "CLIENTE";
	public static String tab_cli_filial = "CLI_FILIAL";
	public static String tab_condpag = "CONDPGTO";
	public static String tab_conf = "CONF";
	public static String tab_estoque = "ESTOQUE";
	public static String tab_filial = "FILIAL";
	public static String tab_portador = "PORTADOR";
	public static String tab_prevenda = "PREVENDA";
	public static String tab_itemprevenda = "ITEMPREVENDA";
	public static String tab_produto = "PRODUTO";
	public static String tab_usuario = "USUARIO";
	public static String tab_ultdata_imp_prod = "ULTDATA_IMP_PROD";
	public static String tab_licenca = "LICENCA_MF";
	public static String tab_remessa = "REMESSA";
	public static String tab_itemremessa = "ITEMREMESSA";
	public static String tab_ult_acesso = "ULT_ACESSO";

	/**
	 * Each Insert_Campos string is a parenthesized column list padded with spaces, so it can be
	 * concatenated between a table name and a VALUES clause. Values must follow the listed order;
	 * for example, Insert_Campos_Prevenda expects six values starting with IDEMPRESA.
	 */
	public static String Insert_Campos_TAB_VERSAODB = " (VERSAO,DESCRICAO ) ";
	public static String Insert_Campos_Prevenda = " (IDEMPRESA,IDUSR,DATAPREVENDA,DOCTOCLIENTE,OBS,IDCDPG ) ";
	public static String Insert_Campos_ItemPrevenda = " (IDEMPRESA,NUMEROPREVENDA,IDPRODUTO,QTDE,PUNIT,CANCELADO,DESCONTOITEM,TOTAL ) ";
	public static String Insert_Campos_Conf = " (CABECALHO,CAMPOCONF,VALOR) ";

	public static String Insert_Campos_Usuario = " (IDUSR,NOMEUSUARIO,LOGIN,SENHA,ATIVO ) ";

	public static String modo_operacao_sistema = "NORMAL";
	/**
	 * The current schema version is a mutable int set to 9.
	 */
	public static int versao_atual_banco = 9;
	public static String exibiratualizacao = "1";
	public static String exibir = "1";

	public static String desconto_perc_padrao = "0";
	/**
	 * NumDigitosEAN is a string while TratarEAN takes an int, so it must be parsed first; for
	 * example, Integer.parseInt("13") gives 13.
	 */
	public static String NumDigitosEAN = "13";

}
