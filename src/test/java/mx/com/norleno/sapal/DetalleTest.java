/*
 * Robolectric tests for DetailTabActivity. They cover the minimum-temperature and rain tabs
 * against today's readings, the silver and standard colour themes and their persistence, and that
 * leaving stops waiting for the GPS. Before any test runs, the stub service is restarted on a copy
 * of its data with three rows dated today. Helpers open the activity, select a tab, idle the main
 * looper so the fragment work runs, and read each page's view from the pager's adapter.
 */
package mx.com.norleno.sapal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.sapal.activity.DetailPagerAdapter;
import mx.com.norleno.sapal.activity.DetailTabActivity;
import mx.com.norleno.sapal.beans.RunningConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.ServicioEstaciones;

/** Jobs 6 and 7: the detail tabs with today's readings, and the colour theme. */
@RunWith(RobolectricTestRunner.class)
public class DetalleTest extends Pruebas {

    /** The shipped readings, plus three of today's for EstMetColombia (the Centro zone). */
    @BeforeClass
    public static void conLecturasDeHoy() throws Exception {
        // Row 1 of the CSV is cloned three times. Field 2 gets today's date and the time, field 9
        // the temperature and field 15 the annual rain.
        List<String> lineas = new ArrayList<String>(Files.readAllLines(Paths.get("stubs/estaciones.csv")));
        // Traced through the detail parser, which keeps the lowest temperature and the last rain
        // value: 16.0, 9.5, 21.0 give a minimum of 9.5, and the last rain is 305.5, as the first
        // test expects.
        String[][] hoy = { { "06:00", "16.0", "305.0" }, { "11:00", "9.5", "305.3" }, { "17:00", "21.0", "305.5" } };
        for (String[] lectura : hoy) {
            String[] campos = lineas.get(1).split(";");
            campos[2] = LocalDate.now() + " " + lectura[0];
            campos[9] = lectura[1];
            campos[15] = lectura[2];
            lineas.add(String.join(";", campos));
        }
        Path datos = Files.createTempFile("estaciones", ".csv");
        Files.write(datos, lineas);
        // Replaces the shared service from Pruebas for every test in this class with one serving
        // the temp file on port 2948.
        servicio.detener();
        servicio = new ServicioEstaciones(datos, 2948);
    }

    private static View pagina(DetailTabActivity detalle, int posicion) {
        ViewPager pager = (ViewPager) detalle.findViewById(R.id.pager);
        return ((Fragment) ((DetailPagerAdapter) pager.getAdapter()).getItem(posicion)).getView();
    }

    private static String texto(View pagina, int id) {
        return ((TextView) pagina.findViewById(id)).getText().toString();
    }

    private static ActivityController<DetailTabActivity> abrirEnPestana(int posicion) {
        ActivityController<DetailTabActivity> controller = Robolectric.buildActivity(DetailTabActivity.class).setup();
        ActionBar barra = controller.get().getActionBar();
        // Five tabs are expected; position 2 is the temperature page and 3 the rain page.
        assertEquals(5, barra.getTabCount());
        barra.selectTab(barra.getTabAt(posicion));
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void lasPestanasMuestranLaMinimaYLaLluviaDelDia() throws Exception {
        // This fix lies in the poligonoCentroIzquierdo box (longitude -101.72 to -101.67, latitude
        // 21.10 to 21.18), the zone whose rows were cloned.
        iniciar(21.1223, -101.685);
        ActivityController<DetailTabActivity> controller = abrirEnPestana(3);
        View temperatura = pagina(controller.get(), 2);
        View lluvia = pagina(controller.get(), 3);

        // The detail download is asynchronous, so the test waits for the rain text before checking
        // the other views.
        esperar(() -> texto(lluvia, R.id.acumulacionAnual).equals("305.5 mm"));
        assertEquals(View.VISIBLE, lluvia.findViewById(R.id.acumulacionAnualLabel).getVisibility());
        assertEquals("9.5° C", texto(temperatura, R.id.temperaturaMinima));
        assertEquals(View.VISIBLE, temperatura.findViewById(R.id.temperaturaMinima).getVisibility());
        assertEquals("Centro", texto(temperatura, R.id.estacionTemperaturaLabel));
        salir(controller);
    }

    @Test
    public void sinLecturasDelDiaLaMinimaYLaLluviaSeOcultan() throws Exception {
        // This fix lies in the poligonoCentroDerecho box, a zone with no rows dated today, so both
        // day values stay hidden.
        iniciar(21.13, -101.655);
        ActivityController<DetailTabActivity> controller = abrirEnPestana(3);
        esperarServicios();

        assertEquals("Sur-oriente", texto(pagina(controller.get(), 2), R.id.estacionTemperaturaLabel));
        assertEquals(View.INVISIBLE, pagina(controller.get(), 2).findViewById(R.id.temperaturaMinima).getVisibility());
        assertEquals(View.INVISIBLE, pagina(controller.get(), 3).findViewById(R.id.acumulacionAnual).getVisibility());
        salir(controller);
    }

    @Test
    public void elTemaPlataSeGuardaYPintaLasPestanas() throws Exception {
        iniciar(21.1223, -101.685);
        ActivityController<DetailTabActivity> controller = abrirEnPestana(1);
        DetailTabActivity detalle = controller.get();
        int[] etiquetas = { R.id.estacionGeneralLabel, R.id.estacionVientoLabel, R.id.estacionTemperaturaLabel };

        // The choice is saved under SAPAL_TEMA in the SAPAL_ESQUEMA preferences, and the labels on
        // pages 0 to 2 take the theme colour.
        shadowOf(detalle).clickMenuItem(R.id.menu_tema_plata);
        assertEquals("SAPAL_TEMA_PLATA", detalle.getSharedPreferences("SAPAL_ESQUEMA", 0).getString("SAPAL_TEMA", null));
        for (int i = 0; i < etiquetas.length; i++) {
            assertEquals(detalle.getResources().getColor(R.color.grisOscuro), fondo(pagina(detalle, i), etiquetas[i]));
        }
        shadowOf(detalle).clickMenuItem(R.id.menu_tema_estandar);
        for (int i = 0; i < etiquetas.length; i++) {
            assertEquals(detalle.getResources().getColor(R.color.naranja), fondo(pagina(detalle, i), etiquetas[i]));
        }
        // Silver is left selected on exit so the next activity must read it from preferences at
        // startup.
        shadowOf(detalle).clickMenuItem(R.id.menu_tema_plata);
        salir(controller);

        ActivityController<DetailTabActivity> otra = abrirEnPestana(0);
        assertEquals(detalle.getResources().getColor(R.color.grisOscuro),
                fondo(pagina(otra.get(), 0), R.id.estacionGeneralLabel));
        // recreated, as a tablet that turns: the menu paints the restored page
        otra.recreate();
        shadowOf(otra.get()).clickMenuItem(R.id.menu_tema_estandar);
        assertEquals(detalle.getResources().getColor(R.color.naranja),
                fondo(pagina(otra.get(), 0), R.id.estacionGeneralLabel));
        salir(otra);
    }

    @Test
    public void alSalirLasPestanasDejanDeEsperarElGps() throws Exception {
        iniciar(21.1223, -101.685);
        // The waiting toast shows that a fix request is active before the activity is left.
        ActivityController<DetailTabActivity> controller = Robolectric.buildActivity(DetailTabActivity.class).setup();
        esperar(() -> "Actualizando ubicación".equals(ShadowToast.getTextOfLatestToast()));
        salir(controller);

        fijarGps(21.22, -101.70);
        shadowOf(Looper.getMainLooper()).idle();
        // The later fix at 21.22 must not replace the location set by iniciar, so the closed
        // activity no longer listens.
        assertEquals(21.1223, RunningConstants.getLatitud(), 1e-9);
    }

    private static int fondo(View pagina, int id) {
        return ((ColorDrawable) pagina.findViewById(id).getBackground()).getColor();
    }
}
