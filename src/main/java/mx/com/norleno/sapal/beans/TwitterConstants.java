package mx.com.norleno.sapal.beans;

/**
 * Shared static values for the Twitter login. These are compile-time constants, so callers inline
 * them and must be recompiled when a value changes.
 */
public class TwitterConstants {

	// Url para redirección de login con twitter
	public final static String CALLBACK_URL = "sapal://sapal";

	// Claves para consumir el servicio de twitter
	public final static String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public final static String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	public final static String PREF_ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
	public final static String PREF_ACCESS_TOKEN_SECRET = "YOUR_ACCESS_TOKEN_SECRET";
}
