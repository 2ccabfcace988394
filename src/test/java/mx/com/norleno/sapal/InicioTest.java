/*
 * Tests the splash with the stub station service. They check the station list, the zone chosen
 * from the GPS fix, the León average used outside every zone, the connectivity dialog, and what
 * the splash does when the service is down or the screen is left while waiting for a fix.
 */
package mx.com.norleno.sapal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import mx.com.norleno.sapal.activity.SplashActivity;
import mx.com.norleno.sapal.beans.Clima;
import mx.com.norleno.sapal.beans.RunningConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the splash, the station download, the zone pick and the connectivity dialog. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest extends Pruebas {

    @Test
    public void elGpsEnUnaZonaEligeSuEstacion() throws Exception {
        // 21.22, -101.70 lies in the poligono3 box (latitude 21.18 to 21.26, longitude -101.80 to
        // -101.64).
        iniciar(21.22, -101.70);

        List<Clima> listado = RunningConstants.getListadoClima();
        // Nine stations plus an entry at index 9 for the whole city.
        assertEquals(10, listado.size());
        assertEquals("León", listado.get(9).getAbreviatura());
        assertEquals("EstMetElPalote", RunningConstants.getClimaActual().getAbreviatura());
        // This equals 21.22 degrees: 0.22 × 60 = 13.2 minutes, and 0.2 × 60 = 12 seconds.
        assertEquals("21°13'12.0\"N", RunningConstants.getClimaActual().getLatitudOriginal());
    }

    @Test
    public void fueraDeLasZonasQuedaElPromedioDeLeon() throws Exception {
        // Latitude 19.43 is below the 21.02 floor of every box, so no zone matches.
        iniciar(19.43, -99.13);

        List<Clima> listado = RunningConstants.getListadoClima();
        assertEquals(listado.get(9), RunningConstants.getClimaActual());
        double suma = 0;
        for (Clima clima : listado.subList(0, 9)) {
            suma += Double.parseDouble(clima.getTemperaturaAire());
        }
        // The tolerance of 0.05 allows for rounding in the stored temperature text.
        assertEquals(suma / 9, Double.parseDouble(RunningConstants.getClimaActual().getTemperaturaAire()), 0.05);
    }

    @Test
    public void sinRedElDialogoCierraLaAplicacion() {
        ConnectivityManager connMgr = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connMgr).setActiveNetworkInfo(null);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // leaving and coming back keeps one dialog
        splash.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // One fragment means the dialog was not added a second time on resume.
        assertEquals(1, splash.get().getFragmentManager().getFragments().size());
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.get().getString(R.string.mensajeConectividad), shadowOf(dialogo).getMessage().toString());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button finishes the splash without starting any screen.
        assertTrue(splash.get().isFinishing());
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void sinServicioElSplashSeQuedaConElListado() throws Exception {
        // With no current station and the service stopped, a fix must not start the main screen.
        // The finally block restarts the service for the tests that follow.
        RunningConstants.setClimaActual(null);
        servicio.detener();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            fijarGps(21.22, -101.70);
            shadowOf(Looper.getMainLooper()).idle();
            esperarServicios();

            assertNull(shadowOf(splash).getNextStartedActivity());
            assertNotNull(RunningConstants.getListadoClima());
        } finally {
            iniciarServicio();
        }
    }

    /** Leaving the splash cancels its fix request and timeout; coming back starts them once more. */
    @Test
    public void alSalirDelSplashSeCancelaLaEsperaDelGps() throws Exception {
        RunningConstants.setClimaActual(null);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop().restart().resume();
        fijarGps(21.22, -101.70);
        esperar(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        shadowOf(splash.get()).getNextStartedActivity();
        esperarServicios();
        // After the pause and resume, the fix starts exactly one screen; a second start would mean
        // the earlier request survived the pause.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        ActivityController<SplashActivity> atras = Robolectric.buildActivity(SplashActivity.class).setup();
        atras.get().onBackPressed();
        atras.pause().stop().destroy();
        fijarGps(21.22, -101.70);
        // Ten idle seconds let any pending timeout fire; nothing may start after Back and destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        esperarServicios();
        assertNull(shadowOf(atras.get()).getNextStartedActivity());
    }
}
