/*
 * Shows solar radiation, relative humidity and barometric pressure for the station returned by
 * RunningConstants.getClimaActual(), each followed by its unit. onViewCreated looks up the
 * widgets, sets initialized and calls refreshData, and refreshData does nothing before that point.
 * cargarTema switches the label, value and background colours between the standard set and a grey
 * one. Nothing in this class calls cargarTema, so the theme changes only when a caller invokes it.
 */
package mx.com.norleno.sapal.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mx.com.norleno.sapal.R;
import mx.com.norleno.sapal.beans.Clima;
import mx.com.norleno.sapal.beans.RunningConstants;

/**
 * Fragmento con las información.
 *
 */
public class InformacionFragment extends Fragment implements Detail {

    private TextView radiacionSolar;

    private TextView humedad;

    private TextView presion;

    private TextView estacion;
    /**
     * Becomes true in onViewCreated and guards refreshData against null view fields.
     */
    private boolean initialized = false;
    TextView estacionInformacionLabel;
    TextView radiacionSolarLabel;
    TextView humedadLabel;
    TextView presionLabel;
    ImageView fondoDetalleInformacion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_informacion, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        radiacionSolar = (TextView) getView().findViewById(R.id.radiacionSolar);
        humedad = (TextView) getView().findViewById(R.id.humedad);
        presion = (TextView) getView().findViewById(R.id.presion);
        // estacion and estacionInformacionLabel share one view id, so the text and the themed
        // background land on the same TextView.
        estacion = (TextView) getView().findViewById(R.id.estacionInformacionLabel);
        estacionInformacionLabel = (TextView) getView().findViewById(R.id.estacionInformacionLabel);
        fondoDetalleInformacion = (ImageView) getView().findViewById(R.id.fondoDetalleInformacion);
        radiacionSolarLabel = (TextView) getView().findViewById(R.id.radiacionSolarLabel);
        humedadLabel = (TextView) getView().findViewById(R.id.humedadLabel);
        presionLabel = (TextView) getView().findViewById(R.id.presionLabel);
        initialized = true;
        refreshData();
    }

    @Override
    public void refreshData() {
        // Skips silently when not initialized; onViewCreated repeats the call once the views
        // exist, so the current data still appears.
        if (isInitialized()) {
            Clima clima = RunningConstants.getClimaActual();
            estacion.setText(Clima.getNombreOficial(clima));
            // Values are appended to their unit unchanged, so a radiation of 850 is shown as "850
            // W/m²"; no rounding or formatting happens here.
            radiacionSolar.setText(clima.getRadiacionSolar() + " W/m²");
            humedad.setText(clima.getHumedadRelativa() + " %RH");
            presion.setText(clima.getPresionBarometrica() + " hPa");
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }


    @Override
    public void cargarTema(String temaActual) {
        try {
            // Without a view the widget fields are still null, so theming returns early.
            if (getView() == null) {
                return;
            }
            // Only the exact string SAPAL_TEMA_ESTANDAR gives white labels and yellow values on an
            // orange name bar; every other name falls to the grey and dark green set. Exceptions,
            // such as one from a null theme name, are caught and ignored.
            if (temaActual.equals("SAPAL_TEMA_ESTANDAR")) {
                estacionInformacionLabel.setBackgroundColor(getResources().getColor(R.color.naranja));
                fondoDetalleInformacion.setImageDrawable(getResources().getDrawable(R.drawable.fondo_informacion_2));
                radiacionSolarLabel.setTextColor(getResources().getColor(R.color.blanco));
                radiacionSolar.setTextColor(getResources().getColor(R.color.amarillo));
                humedadLabel.setTextColor(getResources().getColor(R.color.blanco));
                humedad.setTextColor(getResources().getColor(R.color.amarillo));
                presionLabel.setTextColor(getResources().getColor(R.color.blanco));
                presion.setTextColor(getResources().getColor(R.color.amarillo));
            } else {
                estacionInformacionLabel.setBackgroundColor(getResources().getColor(R.color.grisOscuro));
                fondoDetalleInformacion.setImageDrawable(getResources().getDrawable(R.drawable.fondo_informacion_2_gris));
                radiacionSolarLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                radiacionSolar.setTextColor(getResources().getColor(R.color.verdeOscuro));
                humedadLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                humedad.setTextColor(getResources().getColor(R.color.verdeOscuro));
                presionLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                presion.setTextColor(getResources().getColor(R.color.verdeOscuro));
            }
        } catch (Exception e) {
        }
    }
}
