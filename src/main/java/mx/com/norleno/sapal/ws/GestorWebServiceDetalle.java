package mx.com.norleno.sapal.ws;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mx.com.norleno.sapal.activity.RefreshableActivity;
import mx.com.norleno.sapal.beans.Clima;
import mx.com.norleno.sapal.beans.RunningConstants;
import mx.com.norleno.sapal.xml.SapalXmlParserDetalle;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Returns nothing; the parsed data goes only to the handler built with the current station.
 */
public class GestorWebServiceDetalle extends AsyncTask<String, Void, Void> {
	
	private String error = null;
	private RefreshableActivity invokingActivity;
	private ConnectivityManager connMgr;
	private String connectionError;
	private String xmlError;
	
	/**
	 * Constructor de la clase
	 * 
	 * @param invokingActivity
	 * 								Especifica la actividad invocada.
	 * @param connMgr
	 * 								Especifica el manejador de conexiones.
	 */
	public GestorWebServiceDetalle(RefreshableActivity invokingActivity, ConnectivityManager connMgr) {
		this.invokingActivity = invokingActivity;
		this.connMgr = connMgr;
	}

	@Override
	protected Void doInBackground(String... urls) {
		try {
			// Same precondition as GestorWebService: urls needs the address, the connection error
			// text and the XML error text.
			Log.i("GestorWebService", "Downloading from " + urls[0]);
			this.connectionError = urls[1];
			this.xmlError = urls[2];

			Log.i("Sapal","Ahora calculamos el detalle");
			loadXmlFromNetwork(urls[0]);
		} catch (IOException e) {
			Log.i("GestorWebService", "Error " + e.getMessage());
			error = this.connectionError;
		} catch (SAXException e) {
			Log.i("GestorWebService", "Error " + e.getMessage());
			error = this.xmlError;
		} catch (ParserConfigurationException e) {
			Log.i("GestorWebService", "Error " + e.getMessage());
			error = this.xmlError;
		} catch (XmlPullParserException e) {
			Log.i("GestorWebService", "Error " + e.getMessage());
			error = this.xmlError;
		}

		return null;
	}

	/**
	 * Consulta el servicio web para obtener el detalle/logs de la última estación
	 * metereológica.
	 * 
	 * @param urlString
	 *            Especifica la url a consultar
	 * 
	 * @throws XmlPullParserException
	 *             Error al leer el contenido obtenido del servicio web 
	 * @throws IOException
	 * 			   Error de conexión al servicio web
	 * @throws ParserConfigurationException 
	 * 			   Error al leer el contenido obtenido del servicio web
	 * @throws SAXException
	 *             Error al leer el contenido obtenido del servicio web 
	 */
	private void loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException, ParserConfigurationException, SAXException {
		InputStream stream = null;
		// obtenemos el clima actual
		Clima climaActual = RunningConstants.getClimaActual();
		// Instantiate the parser
		SapalXmlParserDetalle sapalXmlParser = new SapalXmlParserDetalle(climaActual);
		try {
			stream = downloadUrl(urlString, climaActual);
			if (stream == null) {
				return;
			}
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			sp.parse(stream, sapalXmlParser);
		} catch (IOException | SAXException exp) {
			// Download and parse failures reach doInBackground, which sets the error.
			throw exp;
		} catch (Exception exp) {
			Log.i("GestorWebService", "Error " + exp.getMessage());
			exp.printStackTrace();
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
		
		return;
	}

	/**
	 * Descarga el xml del servicio web
	 * 
	 * @param urlString
	 *            Especifica el URL del servicio web
	 *            
	 * @return Regresa el {@link InputStream} obtenido al consultar el servicio web.
	 * 
	 * @throws IOException
	 * 			   Error de conexión al servicio web
	 */
	private InputStream downloadUrl(String urlString, Clima climaActual) throws IOException {
		
		InputStream stream = null;

		// Verifies that the device is connected to the internet
		// Retrieves an object that does two things: 1) checks the network status, and
		// 2) if the network is available, returns a NetworkInfo object
		// representing the network.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Carries out the download, regardless of the preference's value
		if (networkInfo != null && networkInfo.isConnected()) {
			NetworkReceiver
					.setWifiConnected((networkInfo.getType() == ConnectivityManager.TYPE_WIFI));
			NetworkReceiver
					.setMobileConnected((networkInfo.getType() == ConnectivityManager.TYPE_MOBILE));
			
			//  Consultamos los datos de la fecha de hoy
			Date fechaActual = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(fechaActual);
			StringBuilder builder = new StringBuilder(urlString);
			builder.append("?Ubicacion=");
			// For an abbreviation such as "EstMet05", the text after the first six characters,
			// "05", is sent. Every other abbreviation, including the average entry, sends
			// "Colombia".
			if (climaActual.getAbreviatura().startsWith("EstMet")) {
				builder.append(climaActual.getAbreviatura().substring(6));
			}
			else	
				builder.append("Colombia");
			builder.append("&Periodo=D&Dia=");
			// The date follows the device's default time zone. Calendar.MONTH is zero-based, hence
			// the +1: March gives Mes=3, with no zero padding.
			builder.append(cal.get(Calendar.DAY_OF_MONTH));
			builder.append("&Mes=");
			builder.append((cal.get(Calendar.MONTH))+1);
			builder.append("&Anyo=");
			builder.append(cal.get(Calendar.YEAR));			
			urlString = builder.toString();
			
			Log.i("GestorWebServiceDetalle", "Consultando con url" + urlString);
			
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Modificando los tiempos maximo de conexion a 10s.
			// Reads time out after 10 s, while connecting is allowed 15 s.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Starts the query
			conn.connect();
			stream = conn.getInputStream();
		} else {
			NetworkReceiver.setWifiConnected(false);
			NetworkReceiver.setMobileConnected(false);
		}
		return stream;
	}

	/**
	 * Actualiza la información obtenida en esta clase
	 * 
	 * @param result
	 *      		- Sin uso
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if (error == null) {
			this.invokingActivity.refreshData();
		}
	}
}
