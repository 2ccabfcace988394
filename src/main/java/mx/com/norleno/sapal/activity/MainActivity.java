/*
 * Shows the current station's weather from RunningConstants, and each tappable view opens another
 * screen and finishes this one. Posting to Twitter happens in steps. The dialog's positive button
 * saves the text and runs TareaTwitter. With no saved access token, that run only fetches a
 * request token, and onPostExecute opens the browser to authorize it. Twitter then returns to
 * CALLBACK_URL, and onNewIntent runs the task again with the verifier. That run gets the access
 * token, saves it to the default preferences and posts the saved text. The twitter and
 * requestToken fields are shared between the activity and these background runs.
 */
package mx.com.norleno.sapal.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mx.com.norleno.sapal.R;
import mx.com.norleno.sapal.activity.fragment.TwitterDialog;
import mx.com.norleno.sapal.beans.Clima;
import mx.com.norleno.sapal.beans.RunningConstants;
import mx.com.norleno.sapal.beans.TwitterConstants;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Pantalla principal: muestra la estación actual y lleva a las demás
 * pantallas. También publica el clima en Twitter.
 */
public class MainActivity extends Activity implements TwitterDialog.TwitterDialogListener {

	/**
	 * The one Twitter client for this instance. It gets the consumer key in onCreate and is used
	 * by every TareaTwitter run, so the request token and the later access-token exchange go
	 * through the same object.
	 */
	private Twitter twitter;
	/**
	 * Set by the login-start run and checked by onNewIntent. It is cleared once it has been
	 * exchanged for an access token, so a callback that arrives without a fresh login is ignored.
	 */
	private RequestToken requestToken;
	// Texto que se publica al terminar el login con Twitter
	private String tweetPendiente;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(MainActivity.this, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.setLogging(true);
		setContentView(R.layout.activity_main);

		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(TwitterConstants.CONSUMER_KEY, TwitterConstants.CONSUMER_SECRET);

		abrirAlTocar(R.id.tituloMain, ListEstacionActivity.class);
		abrirAlTocar(R.id.retornoMain, MapActivity.class);
		abrirAlTocar(R.id.retornoLabelMain, MapActivity.class);
		abrirAlTocar(R.id.iconoMain, StaticMapActivity.class);
		abrirAlTocar(R.id.detallesLabelMain, DetailTabActivity.class);
		findViewById(R.id.twitterLabelMain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TwitterDialog().show(getFragmentManager(), "twitter");
			}
		});

		// Fills the views at once from RunningConstants, so a current Clima must already be set
		// before this screen starts; the splash sets it, as InicioTest shows.
		refreshData();
	}

	/**
	 * Al tocar la vista se abre la pantalla y se cierra esta, como lo hacen
	 * las demás pantallas al regresar.
	 */
	private void abrirAlTocar(int vista, final Class<? extends Activity> pantalla) {
		findViewById(vista).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, pantalla));
				// Finishing after starting keeps this screen off the back stack; screens such as
				// the map start it again when a station is picked.
				finish();
			}
		});
	}

	/**
	 * Every value comes from the current Clima. The wind direction text has its commas removed and
	 * is parsed for Clima.determinarDireccion, and that result is placed before the raw text and a
	 * degree sign.
	 */
	public void refreshData() {
		Clima clima = RunningConstants.getClimaActual();
		// 24-hour clock in the es-MX locale: 5:07 pm shows as "17:07". It is the time of this
		// refresh, not of the reading.
		SimpleDateFormat timeStamp = new SimpleDateFormat("HH:mm", new Locale("es", "mx"));

		((TextView) findViewById(R.id.tituloMain)).setText(Clima.getNombreOficial(clima));
		((TextView) findViewById(R.id.nubosidadMainLabel)).setText(clima.getTipoNubosidad());
		((ImageView) findViewById(R.id.iconoMain)).setImageResource(clima.getIconoNubosidad());
		((TextView) findViewById(R.id.temperaturaMain)).setText(clima.getTemperaturaAire() + " \u00b0C");
		((TextView) findViewById(R.id.velocidadVientoMain)).setText(clima.getVelocidadViento() + " m/s");
		((TextView) findViewById(R.id.direccionVientoMain)).setText(Clima.determinarDireccion(Double
				.parseDouble(clima.getDireccionViento().replaceAll(",", ""))) + clima.getDireccionViento() + "\u00b0");
		((TextView) findViewById(R.id.fechaMain)).setText(clima.getFecha());
		((TextView) findViewById(R.id.horaMain)).setText(timeStamp.format(new Date()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.splash, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings open on top of this screen without finishing it, unlike the taps set in
		// onCreate, so Back returns here.
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, PreferenciasActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Publica el texto del diálogo. Sin token de acceso guardado primero se
	 * hace el login con Twitter.
	 */
	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// Kept in a field rather than passed to the task because on the login path it is posted
		// only by a later run, after the browser round trip through onNewIntent.
		tweetPendiente = ((EditText) dialog.getDialog().findViewById(R.id.twittBox)).getText().toString();
		new TareaTwitter().execute();
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		dialog.dismiss();
	}

	/**
	 * Twitter regresa a CALLBACK_URL con el verificador del login.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		// The requestToken check means a callback counts only after this instance has started a
		// login and before that token has been exchanged.
		if (uri != null && uri.toString().startsWith(TwitterConstants.CALLBACK_URL) && requestToken != null) {
			new TareaTwitter().execute(uri.getQueryParameter("oauth_verifier"));
		}
	}

	/**
	 * Habla con Twitter fuera del hilo de la interfaz. Sin token de acceso ni
	 * verificador pide el token de la solicitud y abre el navegador para
	 * autorizarla; con el verificador obtiene el token de acceso y lo guarda.
	 * Con el token de acceso publica el tweet pendiente.
	 */
	private class TareaTwitter extends AsyncTask<String, Void, String> {
		/**
		 * Tells a finished post apart from the login-start run, because both return null.
		 */
		private boolean publicado = false;

		@Override
		protected String doInBackground(String... verificador) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			String token = prefs.getString(TwitterConstants.PREF_ACCESS_TOKEN, null);
			try {
				// No saved token and no verifier is the first login step. It returns with
				// publicado still false, so onPostExecute opens the authorization page.
				if (token == null && verificador.length == 0) {
					requestToken = twitter.getOAuthRequestToken(TwitterConstants.CALLBACK_URL);
					return null;
				}
				if (token == null) {
					// The verifier run exchanges the request token, clears it, and saves token and
					// secret together before posting; commit writes synchronously, which is fine
					// off the UI thread.
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verificador[0]);
					requestToken = null;
					prefs.edit().putString(TwitterConstants.PREF_ACCESS_TOKEN, accessToken.getToken())
							.putString(TwitterConstants.PREF_ACCESS_TOKEN_SECRET, accessToken.getTokenSecret()).commit();
				} else {
					// With a saved token, any verifier passed in is ignored and the post uses the
					// stored token and secret.
					twitter.setOAuthAccessToken(new AccessToken(token,
							prefs.getString(TwitterConstants.PREF_ACCESS_TOKEN_SECRET, null)));
				}
				twitter.updateStatus(tweetPendiente);
				publicado = true;
			} catch (TwitterException e) {
				Log.i("Twitter", "Error " + e.getMessage());
				// The message is returned so onPostExecute can show it in a toast; publicado stays
				// false.
				return e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String error) {
			if (error != null) {
				Toast.makeText(MainActivity.this, "No se pudo publicar: " + error, Toast.LENGTH_LONG).show();
			} else if (publicado) {
				Toast.makeText(MainActivity.this, "Publicado en Twitter", Toast.LENGTH_SHORT).show();
			} else {
				// Reached only after the login-start run, and opens the browser at the
				// authorization URL for the request token fetched in doInBackground.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL())));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the crash-report session started in onCreate.
		BugSenseHandler.closeSession(MainActivity.this);
	}
}
