/*
 * Shows weather stations as markers on a Google map and sends the user back to MainActivity once
 * one is picked. onCreate inflates a custom info-window layout and calls setUpMapIfNeeded, which
 * builds the map once and sets up marker clicks. It then either places markers from the station
 * list in RunningConstants or, if no station is selected yet, queries the web service.
 * relacionClima pairs each marker with its Clima so that clicks and info windows can find the
 * station. While the activity is resumed, two timers reload the service every minute and ask for a
 * GPS fix every three minutes; onPause and onStop cancel them, and onResume creates new ones.
 */
package mx.com.norleno.sapal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mx.com.norleno.sapal.R;
import mx.com.norleno.sapal.beans.Clima;
import mx.com.norleno.sapal.beans.PolygonConstants;
import mx.com.norleno.sapal.beans.RunningConstants;
import mx.com.norleno.sapal.map.MapWrapperLayout;
import mx.com.norleno.sapal.map.OnInfoWindowElemTouchListener;
import mx.com.norleno.sapal.ws.GestorWebService;

public class MapActivity extends FragmentActivity implements GoogleMap.InfoWindowAdapter, RefreshableActivity {

	private GoogleMap mapView;
	/**
	 * Initial camera position, applied by setUpMap before any marker is placed.
	 */
	private final static double latitudDefault = 21.122295;
	private final static double longitudDefault = -101.679268;
	private LocationManager locationManager;
	private Timer timerWebService;
	private Timer timerGps;

	private ViewGroup infoWindow;
	private TextView infoTitle;
	private TextView infoSnippet;
	private OnInfoWindowElemTouchListener infoButtonListener;
	private ImageView infoImage;
	private ImageButton infoButton;

	/**
	 * Filled by setUpMap and read by the marker click handler and getInfoContents; a marker
	 * missing from it yields a null Clima.
	 */
	private Map<Marker, Clima> relacionClima;
	private MapWrapperLayout mapWrapperLayout;
	private Clima currentClima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(MapActivity.this, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.setLogging(true);

		setContentView(R.layout.activity_map);
		// iniciando layout para la informacion del marcador
		infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.info_window_layout, null);

		infoImage = (ImageView) infoWindow.findViewById(R.id.infoLogo);
		infoTitle = (TextView) infoWindow.findViewById(R.id.infoTitle);
		infoSnippet = (TextView) infoWindow.findViewById(R.id.infoSnippet);
		infoButton = (ImageButton) infoWindow.findViewById(R.id.infoButton);

		infoButton.setOnTouchListener(infoButtonListener);

		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		setUpMapIfNeeded();
	}

	/**
	 * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 59 dp at density
	 * 2.0 gives 118.5, which becomes 118.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mapView == null) {
			// Try to obtain the map from the SupportMapFragment.
			SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
			mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);

			// getMap can return null, for example when the map is not ready; in that case no
			// listener or markers are set up, and mapView stays null so a later call would try
			// again.
			mapView = mapFragment.getMap();

			// Check if we were successful in obtaining the map.
			if (mapView != null) {

				// defining the top margin for the windows
				mapWrapperLayout.init(mapView, getPixelsFromDp(this, 59));

				mapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// The picked station is published through RunningConstants, which is how
						// MainActivity learns the selection after this activity finishes.
						currentClima = relacionClima.get(marker);
						RunningConstants.setClimaActual(currentClima);
						
						Intent intent = new Intent(MapActivity.this, MainActivity.class);
						startActivity(intent);
						finish();	
						// Returning true consumes the click, so the map's default reaction
						// (centering and opening the info window) does not run.
						return true;
					}
				});
				setUpMap();
			}
		}
	}

	private void setUpMap() {

		// camara enfocada en un punto especifico
		mapView.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitudDefault, longitudDefault)));
		// Registering this activity means the map calls getInfoWindow and then getInfoContents for
		// each info window.
		mapView.setInfoWindowAdapter(this);

		// elimina todos los marcadores
		mapView.clear();

		// A new map is created on every setup, so pairs left over from before mapView.clear() do
		// not linger.
		relacionClima = new LinkedHashMap<Marker, Clima>();
		List<Clima> listadoClima = RunningConstants.getListadoClima();
		Clima climaActual = RunningConstants.getClimaActual();
		// si es nulo aun no hay informacion, se consulta el servicio
		if (climaActual == null) {
			// With no selected station there are no markers to place; only the service request is
			// started here.
			loadService();
		}else{
		// fue llamado desde la otra pantalla por lo que ya existe informacion;
		// colocando los marcadores
			if (listadoClima != null && listadoClima.size() > 0) {
				Marker markerClima = null;
				
				for (Clima clima : listadoClima) {
					// Entries whose abbreviation is "León" get no marker and no entry in
					// relacionClima.
					if("León".equals(clima.getAbreviatura())){
						continue;
					}
					
					// The selected station gets the ubicacion_elegida icon and every other station
					// gets ubicacion_general, so the current choice stands out.
					if (clima.getAbreviatura().equals(climaActual.getAbreviatura())) {
						// marcador de la estacion elegida
						markerClima = mapView.addMarker(new MarkerOptions().position(clima.getPosition()).title(Clima.getNombreOficial(clima))
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.ubicacion_elegida)));
					} else {
						// marcador general
						markerClima = mapView.addMarker(new MarkerOptions().position(clima.getPosition()).title(Clima.getNombreOficial(clima))
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.ubicacion_general)));
					}
					
					relacionClima.put(markerClima, clima);
				}
			}
		}

	}

	protected void addPolygons() {

		// The first four outlines get explicit stroke colors; the remaining polygons keep whatever
		// PolygonConstants sets.
		mapView.addPolygon(PolygonConstants.getAsPolygonOptions(PolygonConstants.poligono1).strokeColor(Color.RED));
		mapView.addPolygon(PolygonConstants.getAsPolygonOptions(PolygonConstants.poligono2).strokeColor(Color.BLUE));
		mapView.addPolygon(PolygonConstants.getAsPolygonOptions(PolygonConstants.poligono3).strokeColor(Color.GREEN));
		mapView.addPolygon(PolygonConstants.getAsPolygonOptions(PolygonConstants.poligono4).strokeColor(Color.GRAY));

		mapView.addPolygon(PolygonConstants.getAsPolygonOptions(PolygonConstants.poligono5));
		mapView.addPolygon(PolygonConstants.getAsPolygonOptions(PolygonConstants.poligono6));
		mapView.addPolygon(PolygonConstants.getAsPolygonOptions(PolygonConstants.poligono7));
		

		// estos poligonos no tienen info window
		mapView.addPolygon(PolygonConstants.getAsPolygonOptions(PolygonConstants.poligonoCentroDerecho));
		mapView.addPolygon(PolygonConstants.getAsPolygonOptions(PolygonConstants.poligonoCentroIzquierdo));

	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null keeps the default window frame and has the map fill it with the view from
		// getInfoContents.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// The same infoWindow view is reused for every marker and its fields are overwritten on
		// each call.
		Clima clima = relacionClima.get(marker);
		infoTitle.setText(Clima.getNombreOficial(clima));
		infoSnippet.setText((clima.getSnippetClima()));
		infoButtonListener.setMarker(marker);

		// mandas actualizar la informacion de acuerdo a la estación
		// actual
		infoImage.setImageResource(findIdByName(clima.getTipoImagen()));
		// We must call this to set the current marker and infoWindow references
		// to the MapWrapperLayout
		mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);

		return infoWindow;
	}

	protected int findIdByName(String tipoImagen) {
		// solo se distingue el estado soleado, todo lo demas es llovizna
		if ("soleado".equals(tipoImagen)) {
			return R.drawable.soleado;
		} else {
			return R.drawable.llovizna;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling finishes this activity, and MainActivity is started explicitly
		// in its place.
		super.onBackPressed();
		Intent intent = new Intent(MapActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled Timer cannot be rescheduled, so onResume builds new ones through startTimer;
		// calling cancel again in onStop has no further effect.
		timerWebService.cancel();
		timerGps.cancel();
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		// The timers are started before refreshData, and the first service load fires right away
		// because its delay is 0.
		startTimer();
		refreshData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		timerWebService.cancel();
		timerGps.cancel();
		BugSenseHandler.closeSession(MapActivity.this);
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


		// Times are formatted as 24-hour "HH:mm" in the es-MX locale, so 3:05 PM becomes "15:05".
		Date date = new Date();
		SimpleDateFormat timeStamp = new SimpleDateFormat("HH:mm", new Locale("es", "mx"));

		// Formateando la cadena
		String horaTexto = timeStamp.format(date);
	}
	
	@Override
	public void startTimer() {
		timerWebService = new Timer();

		timerWebService.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's background thread, so the load is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							loadService();
						} catch (Exception exp) {
							exp.printStackTrace();
						}
					}
				});
			}
		}, 0L, 60000L);
		

		timerGps = new Timer();
		timerGps.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// When the GPS provider is off, no fix is requested and only the
							// one-minute service load keeps running.
							if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

								Toast.makeText(MapActivity.this, "Actualizando ubicación", Toast.LENGTH_SHORT).show();
								LocationListener listener = new LocationListener() {
									@Override
									public void onLocationChanged(Location location) {
										// The new coordinates are stored in RunningConstants
										// before loadService runs.
										RunningConstants.setLatitud(location.getLatitude());
										RunningConstants.setLongitud(location.getLongitude());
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

								// This code runs on the UI thread through runOnUiThread, so this
								// is the main looper, and the listener's callbacks are delivered
								// there.
								Looper looper = Looper.myLooper();
								
								locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, looper);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}, 0L, 180000L);

	}

	private void loadService() {

		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Ejecuta la tarea
		new GestorWebService(this, connMgr).execute("http://weather-stations.example:2948/Estaciones/wsestmet.asp", getResources().getString(R.string.connection_error),
				getResources().getString(R.string.xml_error));
	}

}
