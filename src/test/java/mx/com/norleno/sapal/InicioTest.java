package mx.com.norleno.sapal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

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
        iniciar(21.22, -101.70);

        List<Clima> listado = RunningConstants.getListadoClima();
        assertEquals(10, listado.size());
        assertEquals("León", listado.get(9).getAbreviatura());
        assertEquals("EstMetElPalote", RunningConstants.getClimaActual().getAbreviatura());
        assertEquals("21°13'12.0\"N", RunningConstants.getClimaActual().getLatitudOriginal());
    }

    @Test
    public void fueraDeLasZonasQuedaElPromedioDeLeon() throws Exception {
        iniciar(19.43, -99.13);

        List<Clima> listado = RunningConstants.getListadoClima();
        assertEquals(listado.get(9), RunningConstants.getClimaActual());
        double suma = 0;
        for (Clima clima : listado.subList(0, 9)) {
            suma += Double.parseDouble(clima.getTemperaturaAire());
        }
        assertEquals(suma / 9, Double.parseDouble(RunningConstants.getClimaActual().getTemperaturaAire()), 0.05);
    }

    @Test
    public void sinRedElDialogoCierraLaAplicacion() {
        ConnectivityManager connMgr = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connMgr).setActiveNetworkInfo(null);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.get().getString(R.string.mensajeConectividad), shadowOf(dialogo).getMessage().toString());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.get().isFinishing());
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }
}
