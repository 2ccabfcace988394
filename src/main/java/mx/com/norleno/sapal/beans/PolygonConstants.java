package mx.com.norleno.sapal.beans;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

/**
 * Zonas de León que cubre cada estación, como pares (longitud, latitud).
 * Clima.obtenerPoligonoPorEstacion indica la estación de cada zona.
 */
public class PolygonConstants {

	// Sur-poniente, norte (EstMetAmalias)
	public static final double[] poligono1 = { -101.80, 21.06, -101.72, 21.06, -101.72, 21.10, -101.80, 21.10 };
	// Poniente (EstMetPiedrero)
	public static final double[] poligono2 = { -101.80, 21.10, -101.72, 21.10, -101.72, 21.18, -101.80, 21.18 };
	// Norte (EstMetElPalote)
	public static final double[] poligono3 = { -101.80, 21.18, -101.64, 21.18, -101.64, 21.26, -101.80, 21.26 };
	// Nor-oriente (EstMetMaravillas)
	public static final double[] poligono4 = { -101.64, 21.18, -101.56, 21.18, -101.56, 21.26, -101.64, 21.26 };
	// Oriente (EstMetVillasDeSanJuan)
	public static final double[] poligono5 = { -101.64, 21.10, -101.56, 21.10, -101.56, 21.18, -101.64, 21.18 };
	// Sur (EstMetMuraPBombeo)
	public static final double[] poligono6 = { -101.72, 21.02, -101.56, 21.02, -101.56, 21.10, -101.72, 21.10 };
	// Sur-poniente, sur (EstMetTurbioStaR)
	public static final double[] poligono7 = { -101.80, 21.02, -101.72, 21.02, -101.72, 21.06, -101.80, 21.06 };
	// Centro, lado oriente (EstMetJerez)
	public static final double[] poligonoCentroDerecho = { -101.67, 21.10, -101.64, 21.10, -101.64, 21.18, -101.67, 21.18 };
	// Centro, lado poniente (EstMetColombia)
	public static final double[] poligonoCentroIzquierdo = { -101.72, 21.10, -101.67, 21.10, -101.67, 21.18, -101.72, 21.18 };

	public static PolygonOptions getAsPolygonOptions(double[] poligono) {
		PolygonOptions options = new PolygonOptions();
		for (int i = 0; i < poligono.length; i = i + 2) {
			options.add(new LatLng(poligono[i + 1], poligono[i]));
		}
		return options;
	}
}
