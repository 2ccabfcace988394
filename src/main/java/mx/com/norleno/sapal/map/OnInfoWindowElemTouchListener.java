package mx.com.norleno.sapal.map;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Escucha los toques sobre un elemento de la ventana de información del
 * marcador indicado.
 */
public class OnInfoWindowElemTouchListener implements View.OnTouchListener {

	private Marker marker;

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
