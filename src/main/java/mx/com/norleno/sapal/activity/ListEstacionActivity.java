/*
 * Lists the stations held in RunningConstants. A tap stores the chosen station as the current
 * Clima, opens MainActivity and finishes this activity, so the list is not left on the back stack.
 */
package mx.com.norleno.sapal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bugsense.trace.BugSenseHandler;

import mx.com.norleno.sapal.R;
import mx.com.norleno.sapal.activity.fragment.ListadoEstacionAdapter;
import mx.com.norleno.sapal.beans.Clima;
import mx.com.norleno.sapal.beans.RunningConstants;

public class ListEstacionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "BUGSENSE_API_KEY");
		BugSenseHandler.setLogging(true);

		setContentView(R.layout.estacion_list_view);
		// Get ListView object from xml
		ListView listview = (ListView) findViewById(R.id.mainListView);

		// The adapter gets the list as it stands when the activity is created.
		ListadoEstacionAdapter adapter = new ListadoEstacionAdapter(this,
				RunningConstants.getListadoClima());
		listview.setAdapter(adapter);

		// ListView Item Click Listener
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Clima clima = (Clima) parent.getItemAtPosition(position);
				// The choice is stored before MainActivity starts, so that screen can read it from
				// RunningConstants.
				RunningConstants.setClimaActual(clima);

				Intent i = new Intent(ListEstacionActivity.this,
						MainActivity.class);
				startActivity(i);
				finish();
			}

		});
	}	

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the session opened in onCreate.
		BugSenseHandler.closeSession(this);
	}

}
