/*
 * Drives the app's screens through Robolectric against the weather service of the Pruebas base
 * class. iniciar runs the splash with a GPS fix and opens the main screen, leaving the chosen
 * station in RunningConstants as the current Clima. Each test then compares what a screen shows
 * with that static current Clima or with the station list. It taps views or touches the static
 * map, and checks which activity starts next and which station becomes current. The last test sets
 * the Wi-Fi preference and a mobile network before the splash starts, and expects the connectivity
 * dialog.
 */
package mx.com.norleno.sapal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import mx.com.norleno.sapal.activity.DetailTabActivity;
import mx.com.norleno.sapal.activity.ListEstacionActivity;
import mx.com.norleno.sapal.activity.MainActivity;
import mx.com.norleno.sapal.activity.MapActivity;
import mx.com.norleno.sapal.activity.PreferenciasActivity;
import mx.com.norleno.sapal.activity.SplashActivity;
import mx.com.norleno.sapal.activity.StaticMapActivity;
import mx.com.norleno.sapal.beans.Clima;
import mx.com.norleno.sapal.beans.RunningConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 2, 3, 5 and 9: the main screen, the station list, the static map and the setting. */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest extends Pruebas {

    /**
     * Throws ClassCastException if the id is not a TextView; the text is compared as a plain
     * String.
     */
    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's shadow drawable remembers the resource id it was created from, so the icon on
     * screen can be compared with the drawable id that Clima reports.
     */
    private static int icono(ImageView vista) {
        return shadowOf(vista.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void laPantallaPrincipalMuestraLaEstacionYLlevaALasDemas() throws Exception {
        // The fix at 21.22, -101.70 makes the station titled "Norte" current; its Clima is then
        // read back from the static RunningConstants.
        MainActivity main = iniciar(21.22, -101.70).get();
        Clima clima = RunningConstants.getClimaActual();
        assertEquals("Norte", texto(main, R.id.tituloMain));
        assertEquals(main.getString(clima.getTipoNubosidad()), texto(main, R.id.nubosidadMainLabel));
        assertEquals(clima.getIconoNubosidad(), icono((ImageView) main.findViewById(R.id.iconoMain)));
        assertEquals(clima.getTemperaturaAire() + " °C", texto(main, R.id.temperaturaMain));
        assertEquals(clima.getVelocidadViento() + " m/s", texto(main, R.id.velocidadVientoMain));
        // The text is the quadrant name from Clima.determinarDireccion, which ends in a space,
        // followed by the degrees; 105 is past 90, where ReglasTest shows Sureste begins.
        assertEquals("Sureste 105°", texto(main, R.id.direccionVientoMain));
        assertEquals("2013-06-14 16:00", texto(main, R.id.fechaMain));
        // The hour follows the machine clock, so only its HH:mm form is checked.
        assertTrue(texto(main, R.id.horaMain).matches("\\d\\d:\\d\\d"));

        // vistas and pantallas are parallel arrays: the view at index i must start the activity at
        // index i, so both need the same length and order; both return views lead to MapActivity.
        int[] vistas = { R.id.tituloMain, R.id.retornoMain, R.id.retornoLabelMain, R.id.iconoMain, R.id.detallesLabelMain };
        Class<?>[] pantallas = { ListEstacionActivity.class, MapActivity.class, MapActivity.class, StaticMapActivity.class,
                DetailTabActivity.class };
        for (int i = 0; i < vistas.length; i++) {
            // A fresh MainActivity each round, because every click finishes the screen and
            // getNextStartedActivity consumes the intent it returns.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(vistas[i]).performClick();
            assertEquals(pantallas[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
        }

        // Uses the last main screen from the loop, already finishing; for the settings item only
        // the started activity is checked.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(PreferenciasActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laListaHaceActualLaEstacionTocada() throws Exception {
        // Run for its effect on RunningConstants, whose station list the list screen reads below.
        iniciar(21.22, -101.70);
        ListEstacionActivity lista = Robolectric.buildActivity(ListEstacionActivity.class).setup().get();
        ListView vista = (ListView) lista.findViewById(R.id.mainListView);
        Clima clima = RunningConstants.getListadoClima().get(3);
        // A null convertView makes the adapter build a new row for position 3, the fourth station.
        View fila = vista.getAdapter().getView(3, null, vista);
        assertEquals("Poniente", ((TextView) fila.findViewById(R.id.nombreEstacion)).getText().toString());
        assertEquals(clima.getIconoNubosidad(), icono((ImageView) fila.findViewById(R.id.fondoMap)));

        // Position and id are both 3; the click must make the fourth station of getListadoClima
        // current and start the main screen.
        vista.performItemClick(fila, 3, 3);

        assertEquals(clima, RunningConstants.getClimaActual());
        // The intent the list started is given to a new MainActivity, which must then show the
        // newly current station, "Poniente".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(lista).getNextStartedActivity()).setup().get();
        assertEquals("Poniente", texto(main, R.id.tituloMain));
        assertTrue(lista.isFinishing());
    }

    @Test
    public void elMapaEstaticoMuestraLaEstacionTocada() throws Exception {
        iniciar(21.22, -101.70);
        ActivityController<StaticMapActivity> controller = Robolectric.buildActivity(StaticMapActivity.class).setup();
        StaticMapActivity mapa = controller.get();
        // The station at index 4 is the one the touch below must hit; the screen names its zone
        // "Sur-oriente".
        Clima jerez = RunningConstants.getListadoClima().get(4);
        View imagen = mapa.findViewById(R.id.staticMap);

        // EstMetJerez's square spans x 419..469, y 332..382; this is near its left side
        imagen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 424, 357, 0));
        // A single ACTION_DOWN picks the station; x 424 is 5 pixels inside the left edge at 419
        // and y 357 is the middle of 332..382.
        assertEquals(jerez, RunningConstants.getClimaActual());
        assertEquals("Sur-oriente", texto(mapa, R.id.estacionLabelMap));
        assertEquals(jerez.getTemperaturaAire() + " °C", texto(mapa, R.id.climaLabelMap));
        assertEquals(jerez.getIconoNubosidad(), icono((ImageView) mapa.findViewById(R.id.iconoMap)));
        assertTrue(texto(mapa, R.id.horaLabelMap).matches("\\d\\d:\\d\\d"));

        // A touch at 10, 10 lies in no station's square, so the current station must stay the one
        // picked before.
        imagen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(jerez, RunningConstants.getClimaActual());
        // Pausing stops the screen's timers and waits for the requests it queued, so their answers
        // land in this test and not in the next.
        salir(controller);
    }

    @Test
    public void conLaPreferenciaWifiUnaRedMovilNoDescarga() throws Exception {
        // The default is "Cualquiera"; index 0 selects "Wi-Fi", which ListPreference saves to the
        // default shared preferences.
        PreferenciasActivity preferencias = Robolectric.buildActivity(PreferenciasActivity.class).setup().get();
        ListPreference listPref = (ListPreference) preferencias.findPreference("listPref");
        assertEquals(Arrays.asList("Wi-Fi", "Cualquiera"), Arrays.asList(listPref.getEntryValues()));
        assertEquals("Cualquiera", listPref.getValue());
        listPref.setValueIndex(0);

        ConnectivityManager connMgr = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The preference and the mobile network must both be in place before the splash is built
        // below.
        shadowOf(connMgr).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        fijarGps(21.22, -101.70);
        // Idling runs what the fix posted to the main looper; with Wi-Fi required and only a
        // mobile network, the splash must show the dialog with mensajeConectividad.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialogo);
        assertEquals(splash.getString(R.string.mensajeConectividad), shadowOf(dialogo).getMessage().toString());
    }
}
