/*
 * Unit checks run under Robolectric, so Android resources and the connectivity service are
 * available. They cover Clima's parsing of degree-minute-second coordinates, its wind quadrant
 * names, and its cloud level and icon from solar radiation and local hour. They also cover
 * point-in-polygon tests on a Polygono and NetworkReceiver's choice whether to download. The cloud
 * test fixes the default time zone and restores it. The network test drives NetworkReceiver both
 * through its static connection flags and through onReceive with a faked active network.
 */
package mx.com.norleno.sapal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import mx.com.norleno.sapal.activity.RefreshableActivity;
import mx.com.norleno.sapal.beans.Clima;
import mx.com.norleno.sapal.beans.polygon.Point;
import mx.com.norleno.sapal.beans.polygon.Polygono;
import mx.com.norleno.sapal.ws.NetworkReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rules the jobs rest on: coordinates, cloud level, wind direction, zones, network. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest {

    @Test
    public void gradosMinutosSegundosADecimal() {
        Clima clima = new Clima();
        clima.setLatitud("21°7'30\"N");
        // 21 + 7/60 + 30/3600 = 21 + 0.116667 + 0.008333 = 21.125000; BigDecimal equals also
        // compares the scale, so the six decimals matter.
        assertEquals(new BigDecimal("21.125000"), clima.getLatitud());
        clima.setLongitud("101°40'45.4\"W");
        // 101 + 40/60 + 45.4/3600 = 101 + 0.666667 + 0.012611 = 101.679278 after rounding to six
        // decimals; getLongitud keeps the magnitude without sign.
        assertEquals(new BigDecimal("101.679278"), clima.getLongitud());
        // The W hemisphere shows in getPosition, whose longitude is negative.
        assertEquals(-101.679278, clima.getPosition().longitude, 1e-9);
        clima.setLatitud("21.122295");
        // A plain decimal without the degree form is not read as a coordinate: the latitude
        // becomes zero.
        assertEquals(0, clima.getLatitud().signum());
    }

    @Test
    public void direccionDelVientoPorCuadrante() {
        // The bounds: 90 already belongs to Sureste and 270 to Noroeste, while 89.9 and 269 stay
        // in the quadrant before; each name ends in a space for the degrees the main screen
        // appends.
        assertEquals("Noreste ", Clima.determinarDireccion(89.9));
        assertEquals("Sureste ", Clima.determinarDireccion(90));
        assertEquals("Suroeste ", Clima.determinarDireccion(269));
        assertEquals("Noroeste ", Clima.determinarDireccion(270));
    }

    /** Daytime at noon and night at 22:00, local time, whatever the machine's clock says. */
    @Test
    public void nivelesDeNubosidad() {
        // TimeZone.setDefault changes the whole JVM, so the old zone is restored in finally even
        // when an assertion fails.
        TimeZone original = TimeZone.getDefault();
        try {
            enHoraLocal(12);
            // At noon, zero radiation is the first level with the daytime icon clima01, and
            // "2,000" is the sixth level with clima06.
            assertEquals(R.string.nivel1, estacion("0").getTipoNubosidad());
            assertEquals(R.drawable.clima01, estacion("0").getIconoNubosidad());
            assertEquals(R.string.nivel6, estacion("2,000").getTipoNubosidad());
            assertEquals(R.drawable.clima06, estacion("2,000").getIconoNubosidad());
            // At 22:00 the same zero radiation gives the night icon climan01.
            enHoraLocal(22);
            assertEquals(R.drawable.climan01, estacion("0").getIconoNubosidad());
        } finally {
            TimeZone.setDefault(original);
        }
    }

    /**
     * Sets a fixed-offset default zone whose local time now is hora:30, leaving half an hour of
     * margin either side. At 15:10 UTC with hora 12: 750 - 900 - 10 + 2880 = 2720, and 2720 % 1440
     * = 1280. That is above 720, so it becomes -160, an offset of -2:40 that turns 15:10 into
     * 12:30.
     */
    private static void enHoraLocal(int hora) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Adding two days keeps the sum positive (its least value is 30 - 1439 + 2880 = 1471),
        // since Java's % keeps the sign of the dividend.
        int minutos = (hora * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 2 * 1440) % 1440;
        // Folding values above 12 hours into negative ones keeps the offset above -12 and at most
        // +12 hours.
        if (minutos > 12 * 60) {
            minutos -= 1440;
        }
        TimeZone.setDefault(new SimpleTimeZone(minutos * 60000, "prueba"));
    }

    /**
     * A new Clima per call with one fixed station and position, so only the radiation text differs
     * between checks.
     */
    private static Clima estacion(String radiacion) {
        Clima clima = new Clima();
        clima.setAbreviatura("EstMetColombia");
        clima.setLongitud("101°41'06.0\"W");
        clima.setLatitud("21°07'20.3\"N");
        clima.setRadiacionSolar(radiacion);
        return clima;
    }

    @Test
    public void poligonoParImpar() {
        // An L: the notch at the upper right is outside
        Polygono ele = Polygono.Builder().addVertex(new Point(0, 0)).addVertex(new Point(4, 0))
                .addVertex(new Point(4, 2)).addVertex(new Point(2, 2)).addVertex(new Point(2, 4))
                .addVertex(new Point(0, 4)).build();
        // (1, 3) lies in the vertical arm and (3, 1) in the horizontal arm; the points mix int,
        // float and double arguments to Point.
        assertTrue(ele.contains(new Point(1, 3)));
        assertTrue(ele.contains(new Point(3f, 1f)));
        // (3, 3) is in the notch; (-1, 1) and (5, 1) lie left and right of the shape at the height
        // of the horizontal arm.
        assertFalse(ele.contains(new Point(3, 3)));
        assertFalse(ele.contains(new Point(-1, 1)));
        assertFalse(ele.contains(new Point(5.0, 1.0)));
    }

    @Test
    public void laPreferenciaDecideLaDescarga() {
        NetworkReceiver receptor = new NetworkReceiver();
        // The connection flags are static fields, so they keep their values across tests and are
        // set here before each check.
        NetworkReceiver.setWifiConnected(false);
        NetworkReceiver.setMobileConnected(true);
        // With only mobile connected, the any-network preference allows a download and the Wi-Fi
        // one does not.
        assertTrue(receptor.shouldDownload(NetworkReceiver.ANY));
        assertFalse(receptor.shouldDownload(NetworkReceiver.WIFI));
        NetworkReceiver.setWifiConnected(true);
        NetworkReceiver.setMobileConnected(false);
        assertTrue(receptor.shouldDownload(NetworkReceiver.WIFI));

        // Each call fakes the active network and runs onReceive; a mobile network under the Wi-Fi
        // preference, and no network (-1) even under the any preference, must not ask for a
        // refresh.
        assertFalse(recibir(NetworkReceiver.WIFI, ConnectivityManager.TYPE_MOBILE));
        assertTrue(recibir(NetworkReceiver.WIFI, ConnectivityManager.TYPE_WIFI));
        assertTrue(recibir(NetworkReceiver.ANY, ConnectivityManager.TYPE_MOBILE));
        assertFalse(recibir(NetworkReceiver.ANY, -1));
    }

    /** What the receiver tells its activity when the network changes; -1 is no network. */
    private static boolean recibir(final String preferencia, int tipoRed) {
        // The active network is set on Robolectric's shadow of the connectivity service before
        // onReceive runs; -1 sets none.
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connMgr).setActiveNetworkInfo(tipoRed < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, tipoRed, 0, true, NetworkInfo.State.CONNECTED));
        // A one-element array, because the anonymous class can only capture effectively final
        // locals; it keeps the last value passed to setRefreshDisplay and stays false if that is
        // never called.
        final boolean[] refrescar = { false };
        NetworkReceiver receptor = new NetworkReceiver();
        // The other callbacks do nothing, so only the refresh flag and the preference handed to
        // the receiver matter.
        receptor.setParentActivity(new RefreshableActivity() {
            public void setRefreshDisplay(boolean refreshDisplay) {
                refrescar[0] = refreshDisplay;
            }

            public String getPreference() {
                return preferencia;
            }

            public void startTimer() {
            }

            public void refreshData() {
            }
        });
        // The intent carries only the connectivity action; the network state comes from the shadow
        // set above.
        receptor.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return refrescar[0];
    }
}
