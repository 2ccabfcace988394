/*
 * Shows rain readings for the station returned by RunningConstants.getClimaActual(): intensity,
 * accumulation for the day, maximum precipitation with its date, and yearly accumulation.
 * refreshData copies these into the views, but only after onViewCreated has looked up every widget
 * and set initialized. The yearly row is shown or hidden depending on whether its value is null,
 * while the other rows stay visible. cargarTema recolours labels, values and the background image
 * between the orange and yellow set and a grey one, yearly row included.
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
 * Fragmento con la información de lluvia de las estaciones.
 *
 */
public class LluviaFragment extends Fragment implements Detail {

    private TextView intensidad;

    private TextView acumulacionDia;

    private TextView precipitacionMaxima;

    private TextView acumulacionAnual;

    private TextView acumulacionAnualLabel;

    private TextView estacion;
    /**
     * Guards refreshData; true from onViewCreated onwards.
     */
    private boolean initialized = false;
    TextView estacionLluviaLabel;
    TextView intensidadLabel;
    TextView acumulacionDiaLabel;
    TextView precipitacionMaximaLabel;
    ImageView fondoDetalleLluvia;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_lluvia, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intensidad = (TextView) getView().findViewById(R.id.intensidad);
        acumulacionDia = (TextView) getView().findViewById(R.id.acumulacionDia);
        precipitacionMaxima = (TextView) getView().findViewById(R.id.precipitacionMaxima);
        acumulacionAnual = (TextView) getView().findViewById(R.id.acumulacionAnual);
        acumulacionAnualLabel = (TextView) getView().findViewById(R.id.acumulacionAnualLabel);
        // estacion and estacionLluviaLabel share one id, so the station name text and the themed
        // background belong to a single TextView.
        estacion = (TextView) getView().findViewById(R.id.estacionLluviaLabel);
        estacionLluviaLabel = (TextView) getView().findViewById(R.id.estacionLluviaLabel);
        fondoDetalleLluvia = (ImageView) getView().findViewById(R.id.fondoDetalleLluvia);
        intensidadLabel = (TextView) getView().findViewById(R.id.intensidadLabel);
        acumulacionDiaLabel = (TextView) getView().findViewById(R.id.acumulacionDiaLabel);
        precipitacionMaximaLabel = (TextView) getView().findViewById(R.id.precipitacionMaximaLabel);
        // Set before refreshData so that the initial call fills the views.
        initialized = true;
        refreshData();
    }

    @Override
    public void refreshData() {
        if (isInitialized()) {
            Clima clima = RunningConstants.getClimaActual();
            estacion.setText(Clima.getNombreOficial(clima));
            intensidad.setText(clima.getIntensidadLluvia() + " mm/h");
            acumulacionDia.setText(clima.getPrecipitacionAcumulada() + " mm");
            // Amount and date are joined with spaces: a maximum of 42.5 with date text D reads
            // "42.5 mm D", in whatever form getFechaPrecipitacionMaxima returns the date.
            precipitacionMaxima.setText(clima.getPrecipitacionMaxima() + " mm " + clima.getFechaPrecipitacionMaxima());
            // The text is written before the null check, so a missing yearly value produces "null
            // mm", which the branch below then hides.
            acumulacionAnual.setText(clima.getPrecipitacionAnual() + " mm");
            // INVISIBLE, unlike GONE, keeps the row's space in the layout, so nearby rows do not
            // shift when a station has no yearly total. The else branch restores visibility
            // because the same views show the next station that has a value.
            if (clima.getPrecipitacionAnual() == null) {
                acumulacionAnual.setVisibility(View.INVISIBLE);
                acumulacionAnualLabel.setVisibility(View.INVISIBLE);
            } else {
                acumulacionAnual.setVisibility(View.VISIBLE);
                acumulacionAnualLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isInitialized(){
        return initialized;
    }


    @Override
    public void cargarTema(String temaActual) {
        try {
            // Returns before the view exists, while the widget fields are still null.
            if (getView() == null) {
                return;
            }
            // Exact match on SAPAL_TEMA_ESTANDAR; any other name selects the grey set, and a null
            // name throws inside the try and is ignored.
            if (temaActual.equals("SAPAL_TEMA_ESTANDAR")) {
                estacionLluviaLabel.setBackgroundColor(getResources().getColor(R.color.naranja));
                fondoDetalleLluvia.setImageDrawable(getResources().getDrawable(R.drawable.fondo_lluvia_2));
                intensidadLabel.setTextColor(getResources().getColor(R.color.blanco));
                intensidad.setTextColor(getResources().getColor(R.color.amarillo));
                acumulacionDiaLabel.setTextColor(getResources().getColor(R.color.blanco));
                acumulacionDia.setTextColor(getResources().getColor(R.color.amarillo));
                precipitacionMaximaLabel.setTextColor(getResources().getColor(R.color.blanco));
                precipitacionMaxima.setTextColor(getResources().getColor(R.color.amarillo));
                acumulacionAnualLabel.setTextColor(getResources().getColor(R.color.blanco));
                acumulacionAnual.setTextColor(getResources().getColor(R.color.amarillo));
            } else {
                estacionLluviaLabel.setBackgroundColor(getResources().getColor(R.color.grisOscuro));
                fondoDetalleLluvia.setImageDrawable(getResources().getDrawable(R.drawable.fondo_lluvia_2_gris));
                intensidadLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                intensidad.setTextColor(getResources().getColor(R.color.verdeOscuro));
                acumulacionDiaLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                acumulacionDia.setTextColor(getResources().getColor(R.color.verdeOscuro));
                precipitacionMaximaLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                precipitacionMaxima.setTextColor(getResources().getColor(R.color.verdeOscuro));
                acumulacionAnualLabel.setTextColor(getResources().getColor(R.color.grisOscuro));
                acumulacionAnual.setTextColor(getResources().getColor(R.color.verdeOscuro));
            }
        } catch (Exception e) {
        }
    }
}
