package mx.com.norleno.sapal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mx.com.norleno.sapal.activity.MainActivity;
import mx.com.norleno.sapal.activity.SplashActivity;
import mx.com.norleno.sapal.beans.RunningConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ServicioEstaciones;

/**
 * Shared by the tests and the start: each runs against the weather service stand-in, here on the
 * shipped readings.
 */
public abstract class Pruebas {

    protected static ServicioEstaciones servicio;

    @BeforeClass
    public static void iniciarServicio() throws IOException {
        servicio = new ServicioEstaciones(Paths.get("stubs/estaciones.csv"), 2948);
    }

    @AfterClass
    public static void detenerServicio() {
        servicio.detener();
    }

    /** Runs the main looper until the condition holds (the services answer on other threads). */
    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 400 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", condicion.getAsBoolean());
    }

    /** The phone's GPS reports a fix. */
    public static void fijarGps(double latitud, double longitud) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitud);
        fix.setLongitude(longitud);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Launches the app as a user does: the splash, a GPS fix, then the main screen it opens.
     */
    public static ActivityController<MainActivity> iniciar(double latitud, double longitud) throws InterruptedException {
        RunningConstants.setClimaActual(null);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        fijarGps(latitud, longitud);
        esperar(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent siguiente = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, siguiente).setup();
    }

    /** Waits until the tasks queued for the web services have answered. */
    public static void esperarServicios() throws InterruptedException {
        CountDownLatch respondieron = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(respondieron::countDown);
        assertTrue(respondieron.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the screen, which stops its timers, and lets what it asked for answer in this test. */
    public static void salir(ActivityController<?> controller) throws InterruptedException {
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        esperarServicios();
    }
}
