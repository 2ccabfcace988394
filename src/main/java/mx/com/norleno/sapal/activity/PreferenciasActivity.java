package mx.com.norleno.sapal.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import mx.com.norleno.sapal.R;

/**
 * Preferencia de conectividad (listPref) que leen el splash y el
 * NetworkReceiver.
 */
public class PreferenciasActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
