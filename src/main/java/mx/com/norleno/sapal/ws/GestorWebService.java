package mx.com.norleno.sapal.ws;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mx.com.norleno.sapal.activity.RefreshableActivity;
import mx.com.norleno.sapal.beans.Clima;
import mx.com.norleno.sapal.beans.RunningConstants;
import mx.com.norleno.sapal.beans.polygon.Point;
import mx.com.norleno.sapal.beans.polygon.Polygono;
import mx.com.norleno.sapal.xml.SapalXmlParser;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads and parses the station list off the UI thread. The list is always returned; error
 * alone decides in onPostExecute whether it replaces the global list.
 */
public class GestorWebService extends AsyncTask<String, Void, List<Clima>> {

	private String error = null;
	private RefreshableActivity invokingActivity;
	private ConnectivityManager connMgr;
	private String connectionError;
	private String xmlError;

	/**
	 * Constructor de la clase.
	 * 
	 * @param invokingActivity
	 *            Especifica la actividad que fue invocada para
	 *            posteriormente ser actualizada.
	 * 
	 * @param connMgr
	 *            Especifica el manejador de conexiones para
	 *            consultar la clase GestorWebService.
	 */
	public GestorWebService(RefreshableActivity invokingActivity, ConnectivityManager connMgr) {
		this.invokingActivity = invokingActivity;
		this.connMgr = connMgr;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected List<Clima> doInBackground(String... urls) {
		List<Clima> listadoClima;
		try {
			// urls must hold at least three entries: the address, then the connection error text,
			// then the XML error text. Fewer throws ArrayIndexOutOfBoundsException, which none of
			// these catch blocks handle.
			Log.i("GestorWebService", "Downloading from " + urls[0]);

			this.connectionError = urls[1];
			this.xmlError = urls[2];

			Log.i("Sapal","Ahora calculamos de donde venimos");
			listadoClima = loadXmlFromNetwork(urls[0]);
		} catch (IOException e) {
			Log.i("GestorWebService", "Error " + e.getMessage());
			error = this.connectionError;
			listadoClima = RunningConstants.getListadoClima();
		} catch (SAXException e) {
			Log.i("GestorWebService", "Error " + e.getMessage());
			error = this.xmlError;
			listadoClima = RunningConstants.getListadoClima();
		} catch (ParserConfigurationException e) {
			Log.i("GestorWebService", "Error " + e.getMessage());
			error = this.xmlError;
			listadoClima = RunningConstants.getListadoClima();
		} catch (XmlPullParserException e) {
			Log.i("GestorWebService", "Error " + e.getMessage());
			error = this.xmlError;
			listadoClima = RunningConstants.getListadoClima();
		}

		return listadoClima;
	}

	/**
	 * Consulta el servicio web para obtener el listado de estaciones metereológicas.
	 * 
	 * @param urlString
	 *            Especifica el URL para la consulta
	 * 
	 * @return Regresa el listado de estaciones obtenidas a través del servicio web,
	 * 			 regresa el listado actual en caso de no tener una conexión de red
	 * 
	 * @throws XmlPullParserException
	 *             Exception al no poder leer datos del servicio web
	 * @throws IOException
	 *             Exception al no poder conectarse al servicio web
	 * @throws ParserConfigurationException
	 *             Exception al leer el valor de los datos 
	 * @throws SAXException
	 *             Exception al leer el valor de los datos
	 */
	private List<Clima> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException, ParserConfigurationException, SAXException {
		InputStream stream = null;
		// Instantiate the parser
		SapalXmlParser sapalXmlParser = new SapalXmlParser();
		List<Clima> entries = null;

		try {
			stream = downloadUrl(urlString);
			if (stream == null) {
				// Without an active connection the current global list is returned unchanged, with
				// no average added and no station chosen. error stays null, so it is stored back
				// and the screen refreshes.
				return RunningConstants.getListadoClima();
			}
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			// parse the inputstream
			sp.parse(stream, sapalXmlParser);
			// get the XMLHandler's instance
			entries = sapalXmlParser.getListadoClima();
			
			// Obtenemos los datos promedio para la $latitud=21.122295_longitud=-101.679268
			Clima c1;
			double velocidadViento=0, direccionViento=0, velocidadVientoMax=0, temperaturaAire=0, temperaturaMaxima=0, 
					intensidadLluvia=0, precipitacionAcumulada=0, precipitacionMaxima=0, lluviaAnual=0, radiacionsolar=0, 
					humedadRelativa=0, presionBarometrica=0;
			
			Clima climaPromedio = new Clima();
			climaPromedio.setNombre("León");
			climaPromedio.setAbreviatura("León");
			
			// Commas are removed as thousands separators, so "1,013.5" becomes 1013.5. A null or
			// non-numeric field throws; the generic catch then returns the parsed list without the
			// average entry and without choosing a station.
			for (Iterator<Clima> iterator = entries.iterator(); iterator.hasNext();) {
				c1 = iterator.next();
				velocidadViento+=Double.parseDouble(c1.getVelocidadViento().replace(",",""));
				direccionViento+=Double.parseDouble(c1.getDireccionViento().replace(",",""));
				velocidadVientoMax+=Double.parseDouble(c1.getVelocidadVientoMax().replace(",",""));
				temperaturaAire+=Double.parseDouble(c1.getTemperaturaAire().replace(",",""));
				temperaturaMaxima+=Double.parseDouble(c1.getTemperaturaMaxima().replace(",",""));
				intensidadLluvia+=Double.parseDouble(c1.getIntensidadLluvia().replace(",",""));
				precipitacionAcumulada+=Double.parseDouble(c1.getPrecipitacionAcumulada().replace(",",""));
				precipitacionMaxima+=Double.parseDouble(c1.getPrecipitacionMaxima().replace(",",""));
				lluviaAnual+=Double.parseDouble(c1.getLluviaAnual().replace(",",""));
				radiacionsolar+=Double.parseDouble(c1.getRadiacionSolar().replace(",",""));
				humedadRelativa+=Double.parseDouble(c1.getHumedadRelativa().replace(",",""));
				presionBarometrica+=Double.parseDouble(c1.getPresionBarometrica().replace(",",""));
				
				// The average entry keeps the maximum-precipitation date of the last station
				// iterated.
				climaPromedio.setFechaPrecipitacionMaxima(c1.getFechaPrecipitacionMaxima());
			}
			// The en-US symbols keep '.' as the decimal separator, matching the parsing above.
			// "#.##" keeps at most two decimals: 20.456 becomes "20.46" and 20.0 becomes "20".
			DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(new Locale("en", "us")));
			climaPromedio.setTemperaturaAire(df.format(temperaturaAire/9));
			climaPromedio.setTemperaturaMaxima(df.format(temperaturaMaxima/9));
			climaPromedio.setLatitud(String.valueOf(21.122295));
			climaPromedio.setLongitud(String.valueOf(-101.679268));			
			
			climaPromedio.setVelocidadViento(df.format(velocidadViento/9));
			climaPromedio.setDireccionViento(df.format(direccionViento/9));
			climaPromedio.setVelocidadVientoMax(df.format(velocidadVientoMax/9));
			climaPromedio.setIntensidadLluvia(df.format(intensidadLluvia/9));
			climaPromedio.setPrecipitacionAcumulada(df.format(precipitacionAcumulada/9));
			climaPromedio.setPrecipitacionMaxima(df.format(precipitacionMaxima/9));
			climaPromedio.setLluviaAnual(df.format(lluviaAnual/9));
			climaPromedio.setRadiacionSolar(df.format(radiacionsolar/9));
			climaPromedio.setHumedadRelativa(df.format(humedadRelativa/9));
			climaPromedio.setPresionBarometrica(df.format(presionBarometrica/9));
			
			// The average entry must be appended last and before calcularClimaDefault, which falls
			// back to the final element of the list.
			entries.add(climaPromedio);
			calcularClimaDefault(entries);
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

		return entries;
	}
	
	/**
	 * Calcula el clima por default para el usuario.
	 * 
	 * @param listadoClima 
	 * 						- Especifica la lista de climas que fue obtenida por el servicio web
	 */
	protected void calcularClimaDefault(List<Clima> listadoClima) {
		boolean climaEncontrado = false;
				
		// A station is chosen only when none is current yet, so an earlier choice survives later
		// refreshes.
		Clima climaActual = RunningConstants.getClimaActual();
		if(climaActual==null) {			
			for (Iterator<Clima> iterator = listadoClima.iterator(); iterator.hasNext();) {
				Clima clima = iterator.next();
				// The "León" entry takes no part in the polygon test; it is used only as the
				// fallback below.
				if (!"León".equals(clima.getAbreviatura())){
					// The array holds coordinate pairs, so its length must be even; an odd length
					// reads past the end. Each pair is swapped so that its vertex uses the same
					// order as the device point tested below.
					double[] poligono = Clima.obtenerPoligonoPorEstacion(clima);
					
					Polygono.Builder builder = Polygono.Builder();
					for (int i = 0; i < poligono.length; i = i + 2) {
						builder.addVertex(new Point(poligono[i+1], poligono[i]));
					}
					Polygono poligon = builder.build();
					if (poligon.contains(new Point(RunningConstants.getLatitud(),RunningConstants.getLongitud()))) {
						climaEncontrado = true;
						RunningConstants.setClimaActual(clima);
					}
				}
				
				if (climaEncontrado) {
					break;
				}			
			}
			
			if (!climaEncontrado){
				// POR DEFAULT USAMOS LA ESTACION QUE REPRESENTA A LEON
				RunningConstants.setClimaActual(listadoClima.get(listadoClima.size()-1));
			}			
		}
	}

	/**
	 * Descarga el XML del servicio web
	 * 
	 * @param urlString
	 *            Especifica el URL a consultar
	 * 
	 * @return Regresa un {@link InputStream} para leer la información descargada de la consulta al servicio web.
	 * 
	 * @throws IOException
	 *             Excepción lanzada al no poder conectarse al servicio web
	 */
	private InputStream downloadUrl(String urlString) throws IOException {
		// Returns null when no connected network exists. As a side effect it updates the static
		// connection flags in NetworkReceiver.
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

			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Modificando los tiempos maximo de conexion a 10s.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Starts the query
			conn.connect();
			// HttpURLConnection throws IOException here for HTTP error statuses such as 404.
			stream = conn.getInputStream();
		} else {
			NetworkReceiver.setWifiConnected(false);
			NetworkReceiver.setMobileConnected(false);
		}
		return stream;
	}

	/**
	 * Actualiza el listado de climas tomando los datos obtenidos por el servicio web.
	 * 
	 * @param clima
	 * 				- Especifica el listado de climas obtenidos por el servicio web.
	 */	
	@Override
	protected void onPostExecute(List<Clima> clima) {
		// When an error is set, the global list is left untouched and the activity is not
		// refreshed.
		if (this.error == null) {
			// Establecemos el clima en la variable global.
			RunningConstants.setListadoClima(clima);
			this.invokingActivity.refreshData();
		} else {
			Log.i("GestorWebService", "Error " + error);
		}
	}
}
