/*
 * Stand-in for Google Maps (the real map needs the Play services app and its renderer): the
 * members this app calls, with no tiles or camera.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers and polygons. Each marker is shown in the fragment's view as a clickable row
 * (its icon and title); a click calls the marker-click listener, as a tap on a real map does.
 */
public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private ViewGroup vista;
    private CameraUpdate camera;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(ViewGroup vista) {
        this.vista = vista;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker();
        TextView fila = new TextView(vista.getContext());
        fila.setText(options.getTitle());
        if (options.getIcon() != null) {
            fila.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
        }
        fila.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        vista.addView(fila);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon();
        polygons.add(polygon);
        return polygon;
    }

    public void moveCamera(CameraUpdate update) {
        this.camera = update;
    }

    public void clear() {
        vista.removeAllViews();
        polygons.clear();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }
}
