/*
 * Tests tweeting the current weather from the main screen against two local services: the weather
 * service of Pruebas and a ServicioTwitter on port 2950, started once for the class. The first
 * send has no access token, so the app opens the browser on an authorization page. The test
 * follows that page's redirect by hand and hands the callback back to the main screen. The tweet
 * is then posted and the token kept in the default shared preferences. The second send must post
 * without opening the browser.
 */
package mx.com.norleno.sapal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import mx.com.norleno.sapal.activity.MainActivity;
import mx.com.norleno.sapal.beans.TwitterConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.ServicioTwitter;

/** Job 8: tweet the current weather. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest extends Pruebas {

    private static ServicioTwitter twitter;

    @BeforeClass
    public static void iniciarTwitter() throws Exception {
        twitter = new ServicioTwitter(2950);
    }

    @AfterClass
    public static void detenerTwitter() {
        twitter.detener();
    }

    /** Opens the dialog from the main screen and presses Send; returns the proposed text. */
    private static String enviar(MainActivity main) {
        // The idle after each click lets the dialog appear and then lets the Send handler run; the
        // text is read before Send, as the dialog proposes it.
        main.findViewById(R.id.twitterLabelMain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        String texto = ((EditText) dialogo.findViewById(R.id.twittBox)).getText().toString();
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return texto;
    }

    @Test
    public void enviarPublicaElClimaTrasElLoginYLuegoConElToken() throws Exception {
        ActivityController<MainActivity> controller = iniciar(21.22, -101.70);
        MainActivity main = controller.get();
        String texto = enviar(main);
        // The proposed text joins the current station's temperature, the city and the zone name.
        assertEquals("25.2 °C en León, zona Norte", texto);

        // The browser opens the authorization page, which redirects to the app's callback
        esperar(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent navegador = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        HttpURLConnection conexion = (HttpURLConnection) new URL(navegador.getDataString()).openConnection();
        // Redirects are off so the authorization page's Location header can be read rather than
        // followed.
        conexion.setInstanceFollowRedirects(false);
        String callback = conexion.getHeaderField("Location");
        // The callback must carry a query: without '?', indexOf gives -1 and substring throws.
        assertEquals(TwitterConstants.CALLBACK_URL, callback.substring(0, callback.indexOf('?')));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));

        esperar(() -> twitter.getPublicados().size() == 1);
        assertEquals(texto, twitter.getPublicados().get(0));
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(main).getString(TwitterConstants.PREF_ACCESS_TOKEN, null));

        enviar(main);
        esperar(() -> twitter.getPublicados().size() == 2);
        assertEquals(Arrays.asList(texto, texto), twitter.getPublicados());
        // Draining the queued service tasks first means a browser intent started late would
        // already be recorded before the null check.
        esperarServicios();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
