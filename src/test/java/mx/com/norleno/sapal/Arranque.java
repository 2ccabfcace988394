/*
 * Starts the app through iniciar, with the GPS fix read from the latitud and longitud system
 * properties. Prints the app name, the number of station entries and the text of seven main-screen
 * views. It asserts nothing; the printout is the result.
 */
package mx.com.norleno.sapal;

import android.widget.TextView;

import mx.com.norleno.sapal.activity.MainActivity;
import mx.com.norleno.sapal.beans.RunningConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the weather service stand-in on stubs/estaciones.csv, the splash with a GPS
 * fix at -Dlatitud, -Dlongitud, then the main screen it opens, printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque extends Pruebas {

    @Test
    public void arrancar() throws Exception {
        // Both properties must be set, because a missing one makes parseDouble throw before
        // anything starts.
        MainActivity main = iniciar(Double.parseDouble(System.getProperty("latitud")),
                Double.parseDouble(System.getProperty("longitud"))).get();

        System.out.println("\n== " + main.getString(R.string.app_name) + ": " + RunningConstants.getListadoClima().size()
                + " entries, GPS fix " + System.getProperty("latitud") + ", " + System.getProperty("longitud"));
        int[] vistas = { R.id.tituloMain, R.id.nubosidadMainLabel, R.id.temperaturaMain, R.id.velocidadVientoMain,
                R.id.direccionVientoMain, R.id.fechaMain, R.id.horaMain };
        for (int vista : vistas) {
            // "%-20s" left-pads each view's resource name to 20 characters so the values line up;
            // "tituloMain" is followed by ten spaces.
            System.out.println(String.format("%-20s %s", main.getResources().getResourceEntryName(vista),
                    ((TextView) main.findViewById(vista)).getText()));
        }
        System.out.println();
    }
}
