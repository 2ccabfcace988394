package mx.com.norleno.sapal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import mx.com.norleno.sapal.R;
import mx.com.norleno.sapal.beans.Clima;
import mx.com.norleno.sapal.beans.RunningConstants;
import mx.com.norleno.sapal.beans.polygon.Point;
import mx.com.norleno.sapal.beans.polygon.Polygono;
import mx.com.norleno.sapal.ws.GestorWebService;

/**
 * Mapa estático dibujado en 2D
 * 
 * - Este mapa estático permite que el usuario pueda seleccionar estaciones con
 * el touch de los dedos. - Cada estación tiene un poligono sobre la imagen;
 * al tocarlo se despliega la información de esa estación.
 * 
 */
public class StaticMapActivity extends Activity implements RefreshableActivity, View.OnTouchListener {

	// Etiquetas donde se contiene la informacion para su despliegue
	private TextView estacionLabelMap;
	private TextView climaLabelMap;
	private TextView horaLabelMap;
	private ImageView iconoMap;
	private ImageView staticMap;
	
	/**
	 * One hit-test polygon per station, at the same index as its station in
	 * RunningConstants.getListadoClima(). onTouch relies on that order.
	 */
	private List<Polygono> listadoPoligonos;
	
	private LocationManager locationManager;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(StaticMapActivity.this, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.setLogging(true);
		setContentView(R.layout.static_map);
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		// controles host
		estacionLabelMap = (TextView) findViewById(R.id.estacionLabelMap);
		climaLabelMap = (TextView) findViewById(R.id.climaLabelMap);
		iconoMap = (ImageView) findViewById(R.id.iconoMap);
		horaLabelMap = (TextView) findViewById(R.id.horaLabelMap);
		// imagen estática
		staticMap = (ImageView) findViewById(R.id.staticMap);
		staticMap.setOnTouchListener(this);

		//creando los poligonos con sus respectivos puntos
		listadoPoligonos = new ArrayList<Polygono>();
		
		//Se llena con los poligonos de las estaciones y por ende con las cordenadas de la imagen
		List<Clima> lista = RunningConstants.getListadoClima();
		// Each station gets a 50-pixel square that extends right and up from its image
		// coordinates. For example, (100,200) gives corners (100,200), (150,200), (150,150) and
		// (100,150), in order round the square.
		for(Clima clima : lista){
			int [] cordenadas = Clima.getCoordenadasProvisionales(clima);
			
			Polygono.Builder poligonBuilder = Polygono.Builder();
			poligonBuilder.addVertex(new Point(cordenadas[0], cordenadas[1]));
			poligonBuilder.addVertex(new Point(cordenadas[0] + 50, cordenadas[1]));
			poligonBuilder.addVertex(new Point(cordenadas[0] + 50, cordenadas[1] - 50));
			poligonBuilder.addVertex(new Point(cordenadas[0], cordenadas[1] - 50));
			
			Polygono polygon = poligonBuilder.build();		
			listadoPoligonos.add(polygon);
		}
	}

	@Override
	public void setRefreshDisplay(boolean refreshDisplay) {
		// Not used
	}

	@Override
	public String getPreference() {
		// Not used
		return null;
	}

	@Override
	public void refreshData(){
		refreshData(RunningConstants.getClimaActual());	
	}
	
	public void refreshData(Clima clima) {

		// Forma la hora para que concuerde con el String que se despliega
		Date date = new Date();
		// 24-hour clock, for example 14:05.
		SimpleDateFormat timeStamp = new SimpleDateFormat("HH:mm", new Locale("es", "mx"));

		// Formateando la cadena
		String horaTexto = timeStamp.format(date);

		horaLabelMap.setText(horaTexto);
		estacionLabelMap.setText(Clima.getNombreOficial(clima));
		// The temperature is followed by a degree sign and C, for example "23 °C".
		climaLabelMap.setText(clima.getTemperaturaAire() + " \u00b0C");
		iconoMap.setImageResource(clima.getIconoNubosidad());
	}

	/**
	 * Cada minuto llama al servicio para actualizar su contenido
	 */
	@Override
	public void startTimer() {
		// Runs immediately and then every 60000 ms, on the UI thread.
		timer = new Timer();

		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {

						// Si existe el proveedor de GPS entonces cambia la
						// ubicacion Actual
						if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							final LocationListener listener = new LocationListener() {
								@Override
								public void onLocationChanged(Location location) {
									// The fix is not stored; it only triggers a reload.
									loadService();
								}

								@Override
								public void onProviderDisabled(String provider) {
								}

								@Override
								public void onProviderEnabled(String provider) {
								}

								@Override
								public void onStatusChanged(String provider, int status, Bundle extras) {
								}
							};

							Looper looper = Looper.myLooper();
							locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, looper);
							Handler myHandler = new Handler(looper);

							// After 10000 ms the GPS request is removed and loadService runs,
							// whether or not a fix already arrived.
							myHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									locationManager.removeUpdates(listener);
									loadService();
								}
							}, 10000L);
						} else {
							loadService();
						}
					}
				});
			}
		}, 0L, 60000L);
	}

	private void loadService() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Ejecuta la tarea
		new GestorWebService(this, connMgr).execute("http://weather-stations.example:2948/Estaciones/wsestmet.asp", getResources().getString(R.string.connection_error),
				getResources().getString(R.string.xml_error));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(StaticMapActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled Timer cannot be reused, so onResume builds a new one through startTimer.
		timer.cancel();
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		startTimer();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		timer.cancel();
		BugSenseHandler.closeSession(StaticMapActivity.this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Touch coordinates are in the image view's own pixels, the same space as the polygon
		// vertices.
		float x = event.getX();
		float y = event.getY();

		Toast.makeText(this, "coordenadas" + x + "  " + y, Toast.LENGTH_LONG).show();

		// The first polygon containing the point wins. A touch outside every polygon changes
		// nothing.
		for(int i = 0; i < listadoPoligonos.size(); i++){
			Polygono polygon = listadoPoligonos.get(i);
			if(polygon.contains(new Point(x,y))){
				// La cordenada existe imprime en la etiqueta
				
				List<Clima> listaClima = RunningConstants.getListadoClima();
				//El poligono y la lista de climas concuerdan en indices
				Clima clima = listaClima.get(i);
				// The chosen station becomes the current one for the other screens.
				RunningConstants.setClimaActual(clima);
				refreshData(clima);		
				break;
			}
		}
		
		// Every touch is consumed, so this view keeps receiving the rest of each gesture.
		return true;
	}
}
