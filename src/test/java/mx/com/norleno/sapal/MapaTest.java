/*
 * Tests the map screen after a fix at 21.22, -101.70. It expects one marker per station, with the
 * current station's marker drawn with ubicacion_elegida and the rest with ubicacion_general.
 * Tapping the Centro marker must make EstMetColombia current, finish the map and open the main
 * screen titled with that station.
 */
package mx.com.norleno.sapal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import mx.com.norleno.sapal.activity.MainActivity;
import mx.com.norleno.sapal.activity.MapActivity;
import mx.com.norleno.sapal.beans.RunningConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 4: the map with a marker per station. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest extends Pruebas {

    @Test
    public void unMarcadorPorEstacionYTocarloLaHaceActual() throws Exception {
        iniciar(21.22, -101.70);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity mapa = controller.get();
        SupportMapFragment fragment = (SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map);
        // support-v4 wraps the fragment's own view
        ViewGroup marcadores = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0);

        // Nine markers: the whole-city entry at index 9 of the list has none.
        assertEquals(9, marcadores.getChildCount());
        TextView centro = null;
        for (int i = 0; i < marcadores.getChildCount(); i++) {
            TextView marcador = (TextView) marcadores.getChildAt(i);
            // "Norte" is the station picked from the fix, so only its marker uses the chosen
            // drawable.
            boolean elegido = marcador.getText().toString().equals("Norte");
            assertEquals(elegido ? R.drawable.ubicacion_elegida : R.drawable.ubicacion_general,
                    shadowOf(marcador.getCompoundDrawables()[0]).getCreatedFromResId());
            if (marcador.getText().toString().equals("Centro")) {
                centro = marcador;
            }
        }

        centro.performClick();
        assertEquals("EstMetColombia", RunningConstants.getClimaActual().getAbreviatura());
        assertTrue(mapa.isFinishing());
        // Building MainActivity from the map's started intent checks that the new current station
        // reaches the main title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(mapa).getNextStartedActivity()).setup().get();
        assertEquals("Centro", ((TextView) main.findViewById(R.id.tituloMain)).getText().toString());
        salir(controller);
    }
}
