package mx.com.norleno.sapal.ws;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import mx.com.norleno.sapal.activity.RefreshableActivity;

/**
 * Receptor de cambios en la conexión de red
 * 
 */
public class NetworkReceiver extends BroadcastReceiver {
	
	/**
	 * These must equal the strings returned by getPreference(), or neither branch in onReceive
	 * matches.
	 */
	public static final String WIFI = "Wi-Fi";
	public static final String ANY = "Cualquiera";

	// Para saber el tipo de red
	private static boolean wifiConnected = false;
	private static boolean mobileConnected = false;
	// Activity que se actualiza al cambiar la conexión
	private RefreshableActivity parentActivity;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if(networkInfo!=null){
			// setParentActivity must be called before any broadcast arrives; otherwise this line
			// throws NullPointerException.
			Log.i("Preference ", parentActivity.getPreference());
			Log.i("Network", String.valueOf(networkInfo.getType()));
		}

		// Verificamos si las preferencias del usuario restringen la descarga de datos
		if (WIFI.equals(parentActivity.getPreference()) && networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			// If device has its Wi-Fi connection, sets refreshDisplay
			// to true. This causes the display to be refreshed when the user
			// returns to the app.
			parentActivity.setRefreshDisplay(true);
		} else if (ANY.equals(parentActivity.getPreference()) && networkInfo != null) {
			// If the setting is ANY network and there is a network connection
			// (which by process of elimination would be mobile), sets refreshDisplay to true.
			parentActivity.setRefreshDisplay(true);
		} else {
			// Otherwise sets refreshDisplay to false.
			parentActivity.setRefreshDisplay(false);
		}
	}

	/**
	 * Uses the flags set by the last download attempt, so it returns false before any download has
	 * run. An unknown preference returns false, and a null one throws.
	 */
	public boolean shouldDownload(String preference) {

		boolean valid = false;
		/*
		 * Checks to see if we have an active connection If not,
		 * returns valid as false
		 */
		if (preference.equals(ANY) && (wifiConnected || mobileConnected)) {
			valid = true;
		}

		// If the preference is for Wi-Fi, checks to see that
		// the current connection is a Wi-Fi
		// connection. If so, then valid is set to true.
		if (preference.equals(WIFI) && wifiConnected) {
			valid = true;
		}

		return valid;

	}

	/**
	 * Method to fetch the status of the WiFi connection
	 * @return wifiConnected
	 */
	public static boolean isWifiConnected() {
		return wifiConnected;
	}

	/**
	 * Method to set wifi connection
	 * @param wifiConnected
	 */
	public static void setWifiConnected(boolean wifiConnected) {
		NetworkReceiver.wifiConnected = wifiConnected;
	}

	/**
	 * Method to fetch mobileConnected value
	 * @return mobileConnected
	 */
	public static boolean isMobileConnected() {
		return mobileConnected;
	}

	/**
	 * Method to set the mobile connection status
	 * @param mobileConnected
	 */
	public static void setMobileConnected(boolean mobileConnected) {
		NetworkReceiver.mobileConnected = mobileConnected;
	}
	
	/**
	 * Método para establecer la activity enlazada al network receiver
	 * @param parentActivity Especifica la activity que hace referenica al receiver actual
	 */
	public void setParentActivity(RefreshableActivity parentActivity) {
		this.parentActivity = parentActivity;
	}
	
	/**
	 * Método para obtener la activity asociada al receiver
	 * @return Regresa la activity que hace referencia al receiver actual
	 */
	public RefreshableActivity getParentActivity() {
		return this.parentActivity;
	}

}
