package mx.com.norleno.sapal;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
