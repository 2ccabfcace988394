/*
 * Shows the current station's wind reading and recolours its views for a theme. onViewCreated
 * looks up the views, sets the initialized flag and then fills the text through refreshData.
 * refreshData reads the shared current Clima from RunningConstants and does nothing until that
 * flag is set, so it may be called before the view exists. cargarTema chooses between two colour
 * sets: one for the standard theme name and one for any other value.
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
 * Fragment that implements Detail, so outside code can ask it to refresh, to report whether its
 * views are ready, and to apply a theme.
 */
public class VientoFragment extends Fragment implements Detail {

	private TextView velocidadViento;
	private TextView estacion;
	TextView estacionVientoLabel;
	ImageView fondoDetalleViento;
	TextView vientoLabel;
	private boolean initialized = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout container
		return inflater.inflate(R.layout.fragment_viento, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		velocidadViento = (TextView) getView().findViewById(
				R.id.velocidadViento);
		// estacion and estacionVientoLabel are looked up from the same id, so the station name and
		// the theme background both land on one TextView.
		estacion = (TextView) getView().findViewById(R.id.estacionVientoLabel);
		// The flag is set before the last lookups, but refreshData only uses estacion and
		// velocidadViento, and both are already assigned here.
		initialized = true;
		estacionVientoLabel = (TextView) getView().findViewById(
				R.id.estacionVientoLabel);
		fondoDetalleViento = (ImageView) getView().findViewById(
				R.id.fondoDetalleViento);
		vientoLabel = (TextView) getView().findViewById(R.id.vientoLabel);

		refreshData();
	}

	@Override
	public void refreshData() {
		if (isInitialized()) {
			Clima clima = RunningConstants.getClimaActual();
			estacion.setText(Clima.getNombreOficial(clima));
			// Commas are stripped before parsing, so "1,350" reads as 1350. For example, a
			// direction of "135" and a speed of "3.4" give "Sureste 135° \n3 m/s". A direction
			// that is not numeric makes parseDouble throw out of this method.
			velocidadViento.setText(Clima.determinarDireccion(Double
					.parseDouble(clima.getDireccionViento().replaceAll(",",
							""))) + clima.getDireccionViento() + "° \n" + clima.getVelocidadViento() + " m/s");
		}
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public void cargarTema(String temaActual) {
		// Any exception thrown while theming is caught and ignored, which leaves the previous
		// colours in place.
		try {
			if (getView() != null) {
				// Only this exact string selects the colour set below; every other value,
				// including a misspelling, gets the grey set.
				if (temaActual
						.equals("SAPAL_TEMA_ESTANDAR"))// SAPAL_TEMA_ESTANDAR
				{
					estacionVientoLabel.setBackgroundColor(getResources()
							.getColor(R.color.naranja));
					fondoDetalleViento.setImageDrawable(getResources()
							.getDrawable(R.drawable.fondo_viento_2));
					vientoLabel.setTextColor(getResources().getColor(
							R.color.blanco));
					velocidadViento.setTextColor(getResources().getColor(
							R.color.amarillo));
				} else {
					estacionVientoLabel.setBackgroundColor(getResources()
							.getColor(R.color.grisOscuro));
					fondoDetalleViento.setImageDrawable(getResources()
							.getDrawable(R.drawable.fondo_viento_2_gris));
					vientoLabel.setTextColor(getResources().getColor(
							R.color.grisOscuro));
					velocidadViento.setTextColor(getResources().getColor(
							R.color.verdeOscuro));
				}
			} 
		} catch (Exception e) {
		}
	}
}
