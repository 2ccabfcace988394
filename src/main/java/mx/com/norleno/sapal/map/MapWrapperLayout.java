package mx.com.norleno.sapal.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Contenedor del mapa que conoce el marcador cuya ventana de información se
 * muestra.
 */
public class MapWrapperLayout extends RelativeLayout {

	private GoogleMap map;
	// Distancia entre la punta del marcador y la parte baja de su ventana
	private int bottomOffsetPixels;
	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}
}
