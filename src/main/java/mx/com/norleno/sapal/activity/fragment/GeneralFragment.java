/*
 * Shows the location data (station name, latitude, longitude, altitude) of the station returned by
 * RunningConstants.getClimaActual(), and recolours itself by theme. onCreateView inflates
 * fragment_general. onViewCreated then looks up every widget, marks the fragment initialized and
 * fills the values through refreshData, so refreshData does nothing useful until the view exists.
 * onResume reads the saved theme name from shared preferences and passes it to cargarTema, which
 * picks one of two fixed colour and background sets.
 */
package mx.com.norleno.sapal.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mx.com.norleno.sapal.R;
import mx.com.norleno.sapal.beans.Clima;
import mx.com.norleno.sapal.beans.RunningConstants;

/**
 * Fragmento de las estaciones.
 *
 */
public class GeneralFragment extends Fragment implements Detail {

    /**
     * latitud, altitud and longitud receive text in refreshData, while the Label fields below only
     * get colours in cargarTema.
     */
    private TextView latitud;

    private TextView altitud;

    private TextView longitud;

    private TextView estacion;
    /**
     * Set once in onViewCreated and checked by refreshData, so the views are never touched before
     * they are looked up.
     */
    private boolean initialized = false;
    TextView estacionGeneralLabel;
    TextView latitudLabel;
    TextView longitudLabel;
    TextView altitudLabel;
    ImageView fondoDetalleGeneral;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(
                R.layout.fragment_general, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        latitud = (TextView) getView().findViewById(R.id.latitud);
        longitud = (TextView) getView().findViewById(R.id.longitud);
        altitud = (TextView) getView().findViewById(R.id.altitud);
        // Same id as estacionGeneralLabel on the next line, so both fields refer to one TextView:
        // refreshData sets its text and cargarTema sets its background.
        estacion = (TextView) getView().findViewById(R.id.estacionGeneralLabel);
        estacionGeneralLabel = (TextView) getView().findViewById(R.id.estacionGeneralLabel);
        fondoDetalleGeneral = (ImageView) getView().findViewById(R.id.fondoDetalleGeneral);
        latitudLabel = (TextView) getView().findViewById(R.id.latitudLabel);
        longitudLabel = (TextView) getView().findViewById(R.id.longitudLabel);
        altitudLabel = (TextView) getView().findViewById(R.id.altitudLabel);
        // The flag is raised before refreshData so that the first call fills the views instead of
        // only logging.
        initialized = true;
        refreshData();
    }

    @Override
    public void refreshData() {
        // Before onViewCreated the views are still null, so the call only logs; the data appears
        // once onViewCreated calls this again.
        if (!isInitialized()) {
            Log.i("Sapal", "La vista sigue en null");
        } else {
            Clima clima = RunningConstants.getClimaActual();
            estacion.setText(Clima.getNombreOficial(clima));
            latitud.setText(clima.getLatitudOriginal());
            longitud.setText(clima.getLongitudOriginal());
            altitud.setText(clima.getAltitud());
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }


    @Override
    public void cargarTema(String temaActual) {
        try {
            // Before the view exists the widget fields are null, so theming is skipped.
            if (getView() == null) {
                return;
            }
            // Only the exact string SAPAL_TEMA_ESTANDAR selects the orange, white and yellow set;
            // any other name, including one in a different case, selects the grey and dark green
            // set. A null temaActual throws, the catch below absorbs it, and the colours stay
            // unchanged.
            if (temaActual.equals("SAPAL_TEMA_ESTANDAR")) {
                estacionGeneralLabel.setBackgroundColor(getResources().getColor(R.color.naranja));
                fondoDetalleGeneral.setImageDrawable(getResources().getDrawable(R.drawable.fondo_general_2));
                latitudLabel.setTextColor(getResources().getColor(R.color.blanco));
                longitudLabel.setTextColor(getResources().getColor(R.color.blanco));
                altitudLabel.setTextColor(getResources().getColor(R.color.blanco));
                latitud.setTextColor(getResources().getColor(R.color.amarillo));
                longitud.setTextColor(getResources().getColor(R.color.amarillo));
                altitud.setTextColor(getResources().getColor(R.color.amarillo));
            } else {
                estacionGeneralLabel.setBackgroundColor(getResources().getColor(R.color.grisOscuro));
                fondoDetalleGeneral.setImageDrawable(getResources().getDrawable(R.drawable.fondo_general_2_gris));
                latitudLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                longitudLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                altitudLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                latitud.setTextColor(getResources().getColor(R.color.verdeOscuro));
                longitud.setTextColor(getResources().getColor(R.color.verdeOscuro));
                altitud.setTextColor(getResources().getColor(R.color.verdeOscuro));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is re-applied on every resume, so a value saved under SAPAL_TEMA in the
        // SAPAL_ESQUEMA preferences takes effect when the user returns; with nothing saved, the
        // standard theme is used.
        cargarTema(getActivity().getSharedPreferences("SAPAL_ESQUEMA", Context.MODE_PRIVATE).getString("SAPAL_TEMA", "SAPAL_TEMA_ESTANDAR"));
    }
}
