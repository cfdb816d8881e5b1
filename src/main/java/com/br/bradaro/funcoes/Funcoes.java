/*
 * Gathers helpers used across the app: reading device identifiers, copying the SQLite database
 * between app storage and a backup folder on external storage, drawing QR codes, showing dialogs
 * and toasts, closing the open activities, formatting dates and numbers, and splitting delimited
 * strings into fields. Instance methods depend on the Context given to the constructor, while the
 * static string and date helpers need no instance. Several methods read or write shared values in
 * Variaveis, such as the database name, the device model and the stored activity contexts.
 */
package com.br.bradaro.funcoes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.br.bradaro.Variaveis;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Funcoes {
/**
 * Every instance method that builds a dialog or toast, resolves files or resources, or reaches a
 * system service uses this Context.
 */
private Context context;


public  Funcoes(Context context)
{
	this.context=context;
}

// função para retornar o device_id
public String PegarDeviceID()
{
	// Reads the ANDROID_ID value from the secure settings provider.
	return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
}

// pegar o serial number do device
public String PegarSerialNumber()
{
	String SerialNumber="";
	// Without READ_PHONE_STATE the method returns "" and leaves Variaveis.DEVICE_MODEL unchanged.
	if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
		// sem permissão: retorna vazio
	}
	else
	{
		// From API 26 the serial has to come from Build.getSerial(), and older releases expose it
		// as the Build.SERIAL field. Both branches also store the model name in
		// Variaveis.DEVICE_MODEL.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				SerialNumber= Build.getSerial();
			Variaveis.DEVICE_MODEL=Build.MODEL;
		} else{
				SerialNumber= Build.SERIAL;
			Variaveis.DEVICE_MODEL=Build.MODEL;
		}

	}
	return  SerialNumber;
}




// funcão para fazer o import de um banco de dados atual
public void importDB() {

	try{
		// Restores in the opposite direction from exportDB: the backup file Buckup_Db/<nome_banco>
		// on external storage overwrites the app's live database file.
		File sd = Environment.getExternalStorageDirectory();
		
		File data = Environment.getDataDirectory();

		// Nothing is copied if external storage is not writable, and any exception in the try
		// block is caught and ignored, so the caller cannot tell whether the restore worked.
		if (sd.canWrite()) {
		        // Resolved against the data directory, so the full path is <data
		        // dir>/data/<package>/databases/<nome_banco>.
		        String currentDBPath = "/data/"+context.getPackageName()+"/databases/" + Variaveis.nome_banco;
		        String backupDBPath = "/Buckup_Db/"+ Variaveis.nome_banco;
		        File currentDB = new File(data, currentDBPath);
		        File backupDB = new File(sd, backupDBPath);
		        FileChannel src = new FileInputStream(backupDB).getChannel();
		        FileChannel dst = new FileOutputStream(currentDB).getChannel();
		        // Copies the whole backup, from position 0 to src.size(), into the destination
		        // channel.
		        dst.transferFrom(src, 0, src.size());
		        src.close();
		        dst.close();
		    }	
	
	}
	catch(Exception e)
	{
		e.toString();
	}
	
}

public void exportDB(){
    String currentDBPath = "/data/data/" + context.getPackageName() + "/databases/" + Variaveis.nome_banco;
    File currentDB = new File(currentDBPath);
    
    try {
        FileInputStream file = new FileInputStream(currentDB);
        
        // The Buckup_Db folder must already exist, because FileOutputStream does not create parent
        // directories.
        String outFileName = Environment.getExternalStorageDirectory()+"/Buckup_Db/"  + File.separator + Variaveis.nome_banco;
        
        OutputStream output = new FileOutputStream(outFileName);
        
        byte[] buffer = new byte[1024];
        
        int length;
        
        // Copies in 1 KB chunks until read returns -1 at end of file. Any IOException is only
        // logged.
        while ((length=file.read(buffer))>0)
        {
          output.write(buffer, 0, length);
        }
        
        output.flush();
        
        output.close();
        
        file.close();
        
    } catch (IOException e) {
        
        Log.e("dbBackup:", e.getMessage());
        
    }
    
    }

public Bitmap encodeAsBitmap(String str) throws WriterException {

    BitMatrix result;
    try {
        // Asks ZXing for an 800x300 QR code, so result holds black and white modules at that size.
        // Invalid content makes the method return null, and a WriterException is passed to the
        // caller.
        result = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, 800, 300, null);
    } catch (IllegalArgumentException iae) {
        // Conteúdo inválido
        return null;
    }
    int w = result.getWidth();
    int h = result.getHeight();
    int[] pixels = new int[w * h];
    for (int y = 0; y < h; y++) {
        int offset = y * w;
        for (int x = 0; x < w; x++) {
        	// Each set module becomes the black system colour and each unset one becomes white, in
        	// one ARGB value per pixel laid out row by row.
        	pixels[offset + x] = result.get(x, y) ? context.getResources().getColor(android.R.color.black)  : context.getResources().getColor(android.R.color.white);
        }
    }
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    
    bitmap.setPixels(pixels, 0, 800, 0, 0, w, h);
    return bitmap;
}

public boolean verificaConexao() {
return true;
}

// The dialog does not wait for the answer: "Sim" runs sim, "Não" only closes it.
public void Confirma(String conteudo, final DialogInterface.OnClickListener sim)
{
	AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
	dialogo.setMessage(conteudo);
	dialogo.setTitle("ICompras:");
	// The positive button passes the same dialog and button id on to the caller's listener.
	dialogo.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialogo1, int id) {
		sim.onClick(dialogo1, id);
	}

	});
	dialogo.setNegativeButton("Não", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialogo1, int id) {
	}

	});
	dialogo.show();
}

// função para fechar o sistema
public void FecharSistema(Context context)
{
	 if(Variaveis.ctx_ac_login!=null)
	 ((Activity) Variaveis.ctx_ac_login).finish();
	 if(Variaveis.ctx_ac_princ!=null)
	 ((Activity) Variaveis.ctx_ac_princ).finish();
	 if(Variaveis.ctx_ac_vendas!=null)
	 ((Activity) Variaveis.ctx_ac_vendas).finish();
	 if(Variaveis.ctx_ac_obs!=null)
	 ((Activity) Variaveis.ctx_ac_obs).finish();
	 
	 ((Activity) context).finish();
}

// função para vibrar
public void Vibrar(long tempo)
{
	 Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	 // Vibrates for tempo milliseconds.
	 mVibrator.vibrate(tempo);	 
}

/**
 * Formats the current time in the default locale and time zone, for example "14:05:09".
 */
public static String PegandoHoraAtual()
{
String DATE_FORMAT_NOW = "HH:mm:ss";

SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
return sdf.format(new Date(System.currentTimeMillis()));
}


public  String PegandoDataHoraCorrente_Android()
{
// Example output: "2024-03-07 14:05:09".
String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
return sdf.format(new Date(System.currentTimeMillis()));
}

public String PegandoDataCorrente()
{
	String DATE_FORMAT_NOW = "dd/MM/yyyy";
	SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
	return sdf.format(new Date(System.currentTimeMillis()));
}

public String PegandoDataCorrente_Android()
{
	String DATE_FORMAT_NOW = "yyyy-MM-dd";
	SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
	return sdf.format(new Date(System.currentTimeMillis()));
}

/**
 * Returns the current moment as a java.sql.Date, with the time of day kept.
 */
public  Date PegandoDataCorrente_Android_D()
{
String DATE_FORMAT_NOW = "yyyy-MM-dd";
SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

return new Date(System.currentTimeMillis());

}

// função para formatar data hora padrão Android
public String FormatarDataHora(String Data)
{
	// Turns "yyyy-MM-dd HH:mm:ss" into "dd/MM/yyyy HH:mm:ss", for example "2024-03-07 14:05:09"
	// becomes "07/03/2024 14:05:09". A parse error is only printed.
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 java.util.Date date = null;
	 try
	 {
		 date = formatter.parse(Data);
	 }
	 catch (ParseException e)
	 {
	     e.printStackTrace();
	 }

	 SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	 String finalString = newFormat.format(date);
	 return finalString;
}

// função para formatar data padrão Android
public String FormatarData_Padrao_Android(String Data)
{
	// Turns "dd/MM/yyyy" into "yyyy-MM-dd", for example "07/03/2024" becomes "2024-03-07".
	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	 java.util.Date date = null;
	 try
	 {
		 date = formatter.parse(Data);
	 }
	 catch (ParseException e)
	 {
	     e.printStackTrace();
	 }

	 SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");
	 String finalString = newFormat.format(date);
	 return finalString;
}

public  java.util.Date PegarUmaHoraMenos()
{

Calendar calendar = Calendar.getInstance( );
 int hora, minuto, segundo;
 java.util.Date date = new java.util.Date( );
 calendar.setTime( date );
 hora = calendar.get( Calendar.HOUR_OF_DAY );
 minuto = calendar.get(Calendar.MINUTE);
 segundo = calendar.get(Calendar.SECOND);

 // At hour 0, add() rolls the date back to 23:xx of the previous day. Setting the hour to -1 would
 // not do that.
 if(hora==0)
 {
	 // An hour back from 00:xx is 23:xx of the day before.
	 calendar.add(Calendar.HOUR_OF_DAY, -1);
 }
 else
 {
	 hora=hora-1;
	 calendar.set(Calendar.HOUR_OF_DAY, hora);
 }

 // Puts back the minute and second read earlier and zeroes the milliseconds, so 14:05:09.750
 // becomes 13:05:09.000.
 calendar.set(Calendar.MINUTE, minuto);
 calendar.set(Calendar.SECOND, segundo);
 calendar.set(Calendar.MILLISECOND, 0);
 return calendar.getTime();

}

/**
 * Rounds a numeric string to CasasDecimais decimal places. A comma decimal separator is accepted,
 * and an empty string gives 0.0.
 */
public double formatar(String valor,int CasasDecimais)
{
	String sFinal="";

	if(!valor.equals(""))
	{
		// preencheCom starts from "0", so the result has at least one zero: 2 gives "00" and the
		// pattern "0.00", while 0 or 1 both give "0.0".
		String Complemento=preencheCom("0", "0", CasasDecimais, 1);
		NumberFormat formatter = new DecimalFormat("0."+Complemento);
		// DecimalFormat uses the default locale and may write a comma, which is why the result has
		// its commas turned back into dots before parsing. For example, "3,456" with 2 places
		// becomes "3.46", then 3.46.
		sFinal = formatter.format(Double.parseDouble(valor.replaceAll(",",".")));
	}
	else
	{
		sFinal="0.00";
	}

	return Double.parseDouble(sFinal.replaceAll(",","."));
}


public double formatar(double valor)
{
		double sFinal=0;
		// Rounds to two decimals through DecimalFormat, so 2.345 comes out as 2.34 or 2.35
		// depending on how that double is stored.
		sFinal=Double.parseDouble(new DecimalFormat("0.00").format(valor).replaceAll(",","."));
	 return sFinal ;
}

public String formatarR$(double valor)
{
	// The currency symbol and separators come from the default locale.
	return NumberFormat.getCurrencyInstance().format(valor);
}

public String formatarDec(double valor,int CasasDecimais)
{
	String Complemento=preencheCom("0", "0", CasasDecimais, 1);
	NumberFormat formatter = new DecimalFormat("0."+Complemento);
	String sFinal;
	sFinal = formatter.format(valor);
	// Always returns a dot as the decimal separator, whatever the locale, for example 1234.5 with
	// 3 places gives "1234.500".
	sFinal=sFinal.replaceAll(",", ".");
	return sFinal;
}

public String formatarDec(double valor)
{

	NumberFormat formatter = new DecimalFormat("0.00");
	String sFinal;
	sFinal = formatter.format(valor);
	sFinal=sFinal.replaceAll(",", ".");
	return sFinal;
}

/**
 * Treats null as "", removes every space and every '.', '/' and '-', then pads with caracter on
 * the left (pos 1) or the right (pos 2) until the length reaches quantidade. Longer strings are
 * never cut, and any other pos returns the cleaned string unpadded. Example: ("12.3", "0", 5, 1)
 * gives "00123".
 */
public String preencheCom(String dados, String caracter, int quantidade,
		int pos) {
	String sRetorno = "";
	StringBuffer result;
	if (dados != null) {
		sRetorno = dados;
	}
	if (sRetorno.trim() == "") {
		sRetorno = "";
	}
	// A linha abaixo limpa todos espacos em branco
	while ( sRetorno.contains(" ")) {
		sRetorno = sRetorno.replaceAll(" ", "");
		sRetorno = sRetorno.trim();
	}
	sRetorno = sRetorno.replaceAll("[./-]", "");
	result = new StringBuffer(sRetorno);
	if (pos == 1) {
		for (int j = result.length(); j < quantidade; j++) {
			result.insert(0, caracter);
		}
	} else if (pos == 2) {
		for (int j = result.length(); j < quantidade; j++) {
			result.append(caracter);
		}
	}
	sRetorno = result.toString();
	return sRetorno;
}
/**
 * Modo 1 opens a dialog with an OK button. Any other value shows the toast twice, with the calling
 * thread sleeping one second between them; tmps picks the long or short duration.
 */
public void MostrarMensagem(String mensagem,int Modo,boolean tmps) {
	if(Modo==1) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(mensagem);
		dialog.setTitle("BradaRo");
		dialog.setNeutralButton("OK", null);
		dialog.show();
	}
	else
	{
		Toast.makeText(context, mensagem, tmps == true ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();


		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}


		Toast.makeText(context, mensagem, tmps == true ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();


	}
}

/**
 * Same as the three-argument version, but the toasts always use the long duration.
 */
public void MostrarMensagem(String mensagem,int Modo) {
	if (Modo == 1) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(mensagem);
		dialog.setTitle("BradaRo");
		dialog.setNeutralButton("OK", null);
		dialog.show();
	} else {

		Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();


		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}


		Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();
	}
}
	public String SomenteNumeros(String entrada)
	{
		String retorno="";

		// Adding one to a and later subtracting it means each pass reads only the character at
		// index a. Digits 0 to 9 are kept in order, so "(11) 98-7" gives "11987".
		for (int a=0;a<entrada.length();a++)
		{
			a=a+1;
			entrada.substring(a-1,a);
			if (entrada.substring(a-1,a).equals("0")){retorno=retorno+"0";}
			else if (entrada.substring(a-1,a).equals("1")){retorno=retorno+"1";}
			else if (entrada.substring(a-1,a).equals("2")){retorno=retorno+"2";}
			else if (entrada.substring(a-1,a).equals("3")){retorno=retorno+"3";}
			else if (entrada.substring(a-1,a).equals("4")){retorno=retorno+"4";}
			else if (entrada.substring(a-1,a).equals("5")){retorno=retorno+"5";}
			else if (entrada.substring(a-1,a).equals("6")){retorno=retorno+"6";}
			else if (entrada.substring(a-1,a).equals("7")){retorno=retorno+"7";}
			else if (entrada.substring(a-1,a).equals("8")){retorno=retorno+"8";}
			else if (entrada.substring(a-1,a).equals("9")){retorno=retorno+"9";}
			a=a-1;
		}
		return retorno;
	}
	public String removeZeros(String str) {
		String newStr = "";
		String c;

			// Drops leading '0' characters: "00105" gives "105". An empty string or one made only
			// of zeros gives "".
			for (int i = 0; i < str.length(); i++) {
				c = str.substring(i, i+1);
				if (!c.equals("0")) {
					newStr = newStr + str.substring(i, str.length());
					break;
				}

			}

		return newStr;

	}

public Bitmap PuxarImagemURL(String src,int Modo) {
	try {

		URL url = new URL(src);
		HttpURLConnection connection= (HttpURLConnection)
				url.openConnection();

		connection.setDoInput(true);
		connection.connect();
		InputStream input = connection.getInputStream();

		Bitmap myBitmap=null;
		if(Modo==0)
		{
			myBitmap = BitmapFactory.decodeStream(input);
		}
		else if(Modo==1)
		{
			BitmapFactory.Options bmOptions= new BitmapFactory.Options();
			bmOptions.inSampleSize = 2;
			myBitmap = BitmapFactory.decodeStream(input,null, bmOptions);

		}

		input.close();
		return myBitmap;
	} catch (IOException e) {
		e.printStackTrace();
		return null;
	}

}

	public static String SeparaCodigo(String valor) {
		int tamTxt;
		int a;
		String codigo = "";
		int qtd = 0;

		tamTxt = valor.length();

		// qtd counts the '[' and ']' characters seen so far. A digit is kept only while exactly
		// one has been seen, that is, inside the first bracket pair. For "[12][Arroz]" the result
		// is "12".
		for (a = 0; a < tamTxt; a++) {

			a = a + 1;
			if ((valor.substring(a - 1, a).equals("["))
					|| (valor.substring(a - 1, a).equals("]"))) {
				qtd = qtd + 1;
			}

			if ((valor.substring(a - 1, a).equals("0"))
					|| (valor.substring(a - 1, a).equals("1"))
					|| (valor.substring(a - 1, a).equals("2"))
					|| (valor.substring(a - 1, a).equals("3"))
					|| (valor.substring(a - 1, a).equals("4"))
					|| (valor.substring(a - 1, a).equals("5"))
					|| (valor.substring(a - 1, a).equals("6"))
					|| (valor.substring(a - 1, a).equals("7"))
					|| (valor.substring(a - 1, a).equals("8"))
					|| (valor.substring(a - 1, a).equals("9"))) {
				if (qtd == 1) {
					codigo = codigo + valor.substring(a - 1, a);
				}
			}
			a = a - 1;
		}
		codigo = codigo.trim();
		return codigo;
	}

	public static String SeparaDescricao(String valor) {
		int tamTxt;
		int a;
		String descricao = "";
		int qtd = 0;

		tamTxt = valor.length();

		// Keeps the characters that are not brackets while three brackets have been seen, which is
		// the content of the second bracket pair. For "[12][Arroz]" the result is "Arroz".
		for (a = 0; a < tamTxt; a++) {
			a = a + 1;
			if ((valor.substring(a - 1, a).equals("["))
					|| (valor.substring(a - 1, a).equals("]"))) {
				qtd = qtd + 1;
			}

			if ((!(valor.substring(a - 1, a).equals("[")))
					&& (!(valor.substring(a - 1, a).equals("]")))) {
				if (qtd == 3) {
					descricao = descricao + valor.substring(a - 1, a);
				}
			}
			a = a - 1;
		}
		descricao = descricao.trim();
		return descricao;
	}

	public static String SeparaCampoDt_Envio(String valor) {
		int tamTxt;
		int a;
		String id_arquivo = "";
		int qtd = 0;

		tamTxt = valor.length();

		// Fields are separated by '¶'. This method returns field 0, the text before the first '¶',
		// trimmed. The sibling methods below return field 1 (Texto), 2 (UrlImgLogo), 3 (UrlVideo),
		// 4 (NoArquivo), 5 (UrlImgPublic) and 6 (NoArquivoPublic). A field that is missing gives
		// "".
		for (a = 0; a < tamTxt; a++) {


			a = a + 1;
			if (valor.substring(a - 1, a).equals("¶")) {
				qtd = qtd + 1;
			}

			if (!valor.substring(a - 1, a).equals("¶")) {

				if (qtd == 0) {
					id_arquivo = id_arquivo + valor.substring(a - 1, a);
				}
			}

			a = a - 1;
		}
		id_arquivo = id_arquivo.trim();
		return id_arquivo;
	}

	public static String SeparaCampoTexto(String valor) {
		int tamTxt;
		int a;
		String id_arquivo = "";
		int qtd = 0;

		tamTxt = valor.length();

		for (a = 0; a < tamTxt; a++) {


			a = a + 1;
			if (valor.substring(a - 1, a).equals("¶")) {
				qtd = qtd + 1;
			}

			if (!valor.substring(a - 1, a).equals("¶")) {

				if (qtd == 1) {
					id_arquivo = id_arquivo + valor.substring(a - 1, a);
				}
			}

			a = a - 1;
		}
		id_arquivo = id_arquivo.trim();
		return id_arquivo;
	}

	public static String SeparaCampoUrlImgLogo(String valor) {
		int tamTxt;
		int a;
		String id_arquivo = "";
		int qtd = 0;

		tamTxt = valor.length();

		for (a = 0; a < tamTxt; a++) {


			a = a + 1;
			if (valor.substring(a - 1, a).equals("¶")) {
				qtd = qtd + 1;
			}

			if (!valor.substring(a - 1, a).equals("¶")) {

				if (qtd == 2) {
					id_arquivo = id_arquivo + valor.substring(a - 1, a);
				}
			}

			a = a - 1;
		}
		id_arquivo = id_arquivo.trim();
		return id_arquivo;
	}

	public static String SeparaCampoUrlVideo(String valor) {
		int tamTxt;
		int a;
		String id_arquivo = "";
		int qtd = 0;

		tamTxt = valor.length();

		for (a = 0; a < tamTxt; a++) {


			a = a + 1;
			if (valor.substring(a - 1, a).equals("¶")) {
				qtd = qtd + 1;
			}

			if (!valor.substring(a - 1, a).equals("¶")) {

				if (qtd == 3) {
					id_arquivo = id_arquivo + valor.substring(a - 1, a);
				}
			}

			a = a - 1;
		}
		id_arquivo = id_arquivo.trim();
		return id_arquivo;
	}

	public static String SeparaCampoNoArquivo(String valor) {
		int tamTxt;
		int a;
		String id_arquivo = "";
		int qtd = 0;

		tamTxt = valor.length();

		for (a = 0; a < tamTxt; a++) {


			a = a + 1;
			if (valor.substring(a - 1, a).equals("¶")) {
				qtd = qtd + 1;
			}

			if (!valor.substring(a - 1, a).equals("¶")) {

				if (qtd == 4) {
					id_arquivo = id_arquivo + valor.substring(a - 1, a);
				}
			}

			a = a - 1;
		}
		id_arquivo = id_arquivo.trim();
		return id_arquivo;
	}

	public static String SeparaCampoNoArquivoPublic(String valor) {
		int tamTxt;
		int a;
		String id_arquivo = "";
		int qtd = 0;

		tamTxt = valor.length();

		for (a = 0; a < tamTxt; a++) {


			a = a + 1;
			if (valor.substring(a - 1, a).equals("¶")) {
				qtd = qtd + 1;
			}

			if (!valor.substring(a - 1, a).equals("¶")) {

				if (qtd == 6) {
					id_arquivo = id_arquivo + valor.substring(a - 1, a);
				}
			}

			a = a - 1;
		}
		id_arquivo = id_arquivo.trim();
		return id_arquivo;
	}

	public static String SeparaCampoUrlImgPublic(String valor) {
		int tamTxt;
		int a;
		String id_arquivo = "";
		int qtd = 0;

		tamTxt = valor.length();

		for (a = 0; a < tamTxt; a++) {


			a = a + 1;
			if (valor.substring(a - 1, a).equals("¶")) {
				qtd = qtd + 1;
			}

			if (!valor.substring(a - 1, a).equals("¶")) {

				if (qtd == 5) {
					id_arquivo = id_arquivo + valor.substring(a - 1, a);
				}
			}

			a = a - 1;
		}
		id_arquivo = id_arquivo.trim();
		return id_arquivo;
	}

	/**
	 * Same output as PegandoDataCorrente, but static so it needs no instance.
	 */
	public static String PegandoDataAtual()
	{
		String DATE_FORMAT = "dd/MM/yyyy";


		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	public static String HoraDataAtual()
	{
		String DATE_FORMAT = "HH:mm:ss";


		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		return sdf.format(new Date(System.currentTimeMillis()));
	}

}
