package mx.com.norleno.sapal.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import mx.com.norleno.sapal.R;
import mx.com.norleno.sapal.activity.fragment.ConectividadDialog;
import mx.com.norleno.sapal.beans.RunningConstants;
import mx.com.norleno.sapal.ws.GestorWebService;
import mx.com.norleno.sapal.ws.NetworkReceiver;

/**
 * Entry screen. It checks connectivity, waits up to 10 seconds for a GPS fix, then either loads
 * station data or shows the connectivity dialog.
 */
public class SplashActivity extends Activity implements RefreshableActivity, ConectividadDialog.ConectividadListener {

	// Preferencia de conectividad del usuario
	public static String sPref = null;

	// Controla cuando se está refrescando la pantalla
	private boolean refreshDisplay = false;

	// Instance field for listener class (receiver)
	private NetworkReceiver receiver;

	private LocationManager locationManager;
	/**
	 * Set when a fix arrives. The 10-second fallback checks it so loadPage is not called a second
	 * time.
	 */
	private boolean locationChanged = false;
	// The pending fix request, its timeout and the download, cancelled in onStop; onStart starts
	// them again.
	private LocationListener listener;
	private Handler myHandler;
	private GestorWebService gestorWebService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(SplashActivity.this, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.setLogging(true);

		setContentView(R.layout.activity_splash);
		// Creando el Listener programatico para el Connectivity Manager
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new NetworkReceiver();

		receiver.setParentActivity(this);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(receiver, filter);
	}

	/**
	 * Reads the connectivity preference and the network state, then starts
	 * loading the data.
	 */
	@Override
	public void onStart() {
		super.onStart();
		SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Recuperando el estado de las preferencias
		sPref = userPreferences.getString("listPref", "Cualquiera");
		// Obteniendo el estado de la conectividad
		updateConnectedFlags();
		// startTimer reads refreshDisplay, so updateConnectedFlags must run before it.
		startTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/*
	 * Checa el estado de la conectividad de la Red
	 */
	private void updateConnectedFlags() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		// With no active or connected network, both flags are cleared and refreshDisplay becomes
		// false.
		if (activeInfo != null && activeInfo.isConnected()) {
			NetworkReceiver.setWifiConnected(activeInfo.getType() == ConnectivityManager.TYPE_WIFI);
			NetworkReceiver.setMobileConnected(activeInfo.getType() == ConnectivityManager.TYPE_MOBILE);
			setRefreshDisplay(true);
		} else {
			NetworkReceiver.setWifiConnected(false);
			NetworkReceiver.setMobileConnected(false);
			setRefreshDisplay(false);
		}
	}

	/**
	 * Updates the state of the refresh display according to the parameter
	 * refreshDisplay
	 */
	@Override
	public void setRefreshDisplay(boolean refreshDisplay) {
		this.refreshDisplay = refreshDisplay;
	}

	/*
	 * Checa el estado de la descarga WIFI/CELULAR Si existe conexion a
	 * cualquiera de las dos consulta el servicio WEB sino despliega el
	 * dialogo de conectividad
	 */
	private void loadPage() {
		// The decision is based on the user preference sPref, which defaults to "Cualquiera" when
		// unset.
		if (receiver.shouldDownload(sPref)) {
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Ejecuta la tarea
			gestorWebService = new GestorWebService(this, connMgr);
			gestorWebService.execute("http://weather-stations.example:2948/Estaciones/wsestmet.asp", getResources().getString(R.string.connection_error),
					getResources().getString(R.string.xml_error));
		} else if (getFragmentManager().findFragmentByTag("conectividad") == null) {
			// A dialog still shown from before leaving and coming back is not shown twice.
			// Muestra el mensaje que le indica al usuario que cierre
			// la aplicacion
			DialogFragment dialog = new ConectividadDialog();
			dialog.show(getFragmentManager(), "conectividad");
		}

	}

	private void showErrorPage() {
	}

	@Override
	public String getPreference() {
		return sPref;
	}

	@Override
	public void onBackPressed() {
		// Back closes the splash without opening MainActivity.
		finish();
	}

	@Override
	public void refreshData() {
		// Pasa a la pantalla principal
		Intent i = new Intent(SplashActivity.this, MainActivity.class);
		// finish keeps Back from returning to the splash.
		startActivity(i);
		finish();
	}

	@Override
	public void startTimer() {
		// Without a connection, GPS is skipped and loadPage runs right away.
		if (refreshDisplay) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationChanged = false;
				listener = new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						// La ubicacion cambio entonces debe actualizar la
						// coordenada
						locationChanged = true;
						RunningConstants.setLatitud(location.getLatitude());
						RunningConstants.setLongitud(location.getLongitude());
						loadPage();
					}

					@Override
					public void onProviderDisabled(String provider) {
						// En caso de que el provedor se deshabilite entonces se
						// coloca latitud = 0 y longitud = 0
						// identifica el tipo de problema
						RunningConstants.setLatitud(0.0);
						RunningConstants.setLongitud(0.0);
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}
				};

				Looper looper = Looper.myLooper();
				// The fix and the timeout share this looper. onStart runs on the main thread, so
				// both call back there.
				locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, looper);
				myHandler = new Handler(looper);

				// si no llega una ubicacion a tiempo se carga sin ella
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!locationChanged) {
							// After 10000 ms with no fix, the request is removed so a late fix
							// cannot call loadPage again.
							locationManager.removeUpdates(listener);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadPage();
								}
							});
						}
					}
				}, 10000L);
			} else {
				// En caso de que el provedor se deshabilite entonces se coloca
				// latitud = 0 y longitud = 0
				// identifica el tipo de problema
				RunningConstants.setLatitud(0.0);
				RunningConstants.setLongitud(0.0);
				loadPage();
			}
		} else {
			loadPage();
			Log.i("Splash","No hay conexion " + refreshDisplay);
		}
	}

	/**
	 * Closing the dialog ends this screen without loading data.
	 */
	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		//no se debe hacer la carga de la pantalla al cerrar
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (listener != null) {
			locationManager.removeUpdates(listener);
			myHandler.removeCallbacksAndMessages(null);
		}
		if (gestorWebService != null) {
			gestorWebService.cancel(true);
		}
		BugSenseHandler.closeSession(SplashActivity.this);
	}
}
