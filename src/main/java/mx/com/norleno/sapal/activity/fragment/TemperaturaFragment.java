/*
 * Shows the minimum, current and maximum air temperature of the station returned by
 * RunningConstants.getClimaActual(), each followed by "° C". onViewCreated finds the widgets and
 * calls refreshData, which copies the values into them; before that, refreshData does nothing. The
 * minimum row is hidden when its value is null. cargarTema switches the colours and background
 * image between the standard set and a grey one.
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
 * Fragmento de Temperatura de las estaciones.
 *
 */
public class TemperaturaFragment extends Fragment implements Detail {

    private TextView temperaturaMinima;

    private TextView temperaturaMinimaLabel;

    private TextView temperaturaActual;

    private TextView temperaturaMaxima;

    private TextView estacion;
    /**
     * Read by refreshData; true once onViewCreated has run.
     */
    private boolean initialized = false;
    TextView estacionTemperaturaLabel;
    TextView temperaturaActualLabel;
    TextView temperaturaMaximaLabel;
    ImageView fondoDetalleTemperatura;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_temperatura, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        temperaturaMinima = (TextView) getView().findViewById(R.id.temperaturaMinima);
        temperaturaMinimaLabel = (TextView) getView().findViewById(R.id.temperaturaMinimaLabel);
        temperaturaActual = (TextView) getView().findViewById(R.id.temperaturaActual);
        temperaturaMaxima = (TextView) getView().findViewById(R.id.temperaturaMaxima);
        // Shares its id with estacionTemperaturaLabel, so one TextView gets both the name text and
        // the theme background.
        estacion = (TextView) getView().findViewById(R.id.estacionTemperaturaLabel);
        // The flag is raised before the remaining label lookups. refreshData uses only fields
        // found above this line and runs after all lookups, so this order does not affect it.
        initialized = true;
        estacionTemperaturaLabel = (TextView) getView().findViewById(R.id.estacionTemperaturaLabel);
        fondoDetalleTemperatura = (ImageView) getView().findViewById(R.id.fondoDetalleTemperatura);
        temperaturaActualLabel = (TextView) getView().findViewById(R.id.temperaturaActualLabel);
        temperaturaMaximaLabel = (TextView) getView().findViewById(R.id.temperaturaMaximaLabel);
        refreshData();
    }

    @Override
    public void refreshData() {
        if (isInitialized()) {
            Clima clima = RunningConstants.getClimaActual();
            estacion.setText(Clima.getNombreOficial(clima));
            // A minimum of 12 shows as "12° C"; a null minimum shows as "null° C", which the check
            // below then hides.
            temperaturaMinima.setText(clima.getTemperaturaMinima() + "° C");
            // The current and maximum rows are never hidden, whatever their values.
            temperaturaActual.setText(clima.getTemperaturaAire() + "° C");
            temperaturaMaxima.setText(clima.getTemperaturaMaxima() + "° C");
            if (clima.getTemperaturaMinima() == null) {
                // INVISIBLE keeps the minimum row's space, so the current and maximum rows stay in
                // place. The else branch makes the row visible again when a station with a minimum
                // is shown next.
                temperaturaMinimaLabel.setVisibility(View.INVISIBLE);
                temperaturaMinima.setVisibility(View.INVISIBLE);
            } else {
                temperaturaMinimaLabel.setVisibility(View.VISIBLE);
                temperaturaMinima.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }


    @Override
    public void cargarTema(String temaActual) {
        try {
            // No view yet means the widget fields are null, so nothing is themed.
            if (getView() == null) {
                return;
            }
            // Exact SAPAL_TEMA_ESTANDAR gives white labels, yellow values and an orange name bar;
            // anything else gives dark grey labels and dark green values. A null name throws and
            // the catch ignores it.
            if (temaActual.equals("SAPAL_TEMA_ESTANDAR")) {
                estacionTemperaturaLabel.setBackgroundColor(getResources().getColor(R.color.naranja));
                fondoDetalleTemperatura.setImageDrawable(getResources().getDrawable(R.drawable.fondo_temperatura_2));
                temperaturaMinimaLabel.setTextColor(getResources().getColor(R.color.blanco));
                temperaturaMinima.setTextColor(getResources().getColor(R.color.amarillo));
                temperaturaActualLabel.setTextColor(getResources().getColor(R.color.blanco));
                temperaturaActual.setTextColor(getResources().getColor(R.color.amarillo));
                temperaturaMaximaLabel.setTextColor(getResources().getColor(R.color.blanco));
                temperaturaMaxima.setTextColor(getResources().getColor(R.color.amarillo));
            } else {
                estacionTemperaturaLabel.setBackgroundColor(getResources().getColor(R.color.grisOscuro));
                fondoDetalleTemperatura.setImageDrawable(getResources().getDrawable(R.drawable.fondo_temperatura_2_gris));
                temperaturaMinimaLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                temperaturaMinima.setTextColor(getResources().getColor(R.color.verdeOscuro));
                temperaturaActualLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                temperaturaActual.setTextColor(getResources().getColor(R.color.verdeOscuro));
                temperaturaMaximaLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                temperaturaMaxima.setTextColor(getResources().getColor(R.color.verdeOscuro));
            }
        } catch (Exception e) {
        }
    }
}
