package mx.com.norleno.sapal.beans;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Estado de la aplicación compartido entre las pantallas: el listado de
 * estaciones, la estación actual y la última ubicación del GPS.
 */
public class RunningConstants {

	private static List<Clima> listadoClima = new ArrayList<Clima>();
	private static Clima climaActual;
	private static double latitud;
	private static double longitud;

	public static List<Clima> getListadoClima() {
		return listadoClima;
	}

	public static void setListadoClima(List<Clima> listadoClima) {
		RunningConstants.listadoClima = listadoClima;
	}

	public static Clima getClimaActual() {
		return climaActual;
	}

	public static void setClimaActual(Clima climaActual) {
		RunningConstants.climaActual = climaActual;
	}

	public static double getLatitud() {
		return latitud;
	}

	public static void setLatitud(double latitud) {
		RunningConstants.latitud = latitud;
	}

	public static double getLongitud() {
		return longitud;
	}

	public static void setLongitud(double longitud) {
		RunningConstants.longitud = longitud;
	}

	/**
	 * Verdadero en pantallas grandes o mayores.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
