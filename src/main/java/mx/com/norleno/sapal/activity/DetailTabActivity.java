/*
 * Shows the five pages of DetailPagerAdapter as action-bar tabs kept in step with a swipeable
 * ViewPager, and keeps their data current. While the activity is resumed, two timers post work to
 * the main thread: one sends both web-service requests every minute, and the other, every three
 * minutes while GPS is on, asks for one location fix that is stored in RunningConstants before the
 * requests are sent again. The chosen colour theme is stored in shared preferences and passed to
 * the pages through cargarTema. onResume creates fresh timers and onPause cancels them.
 */
package mx.com.norleno.sapal.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.util.Timer;
import java.util.TimerTask;

import mx.com.norleno.sapal.R;
import mx.com.norleno.sapal.activity.fragment.Detail;
import mx.com.norleno.sapal.beans.RunningConstants;
import mx.com.norleno.sapal.ws.GestorWebService;
import mx.com.norleno.sapal.ws.GestorWebServiceDetalle;

public class DetailTabActivity extends FragmentActivity implements ActionBar.TabListener,
		RefreshableActivity {

	private DetailPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private LocationManager locationManager;
	private Timer timerWebService;
	private Timer timerGps;
	private LocationListener locListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "BUGSENSE_API_KEY");
		BugSenseHandler.setLogging(true);
		setContentView(R.layout.activity_detail_tab);

		// The adapter is built before the pager and the tabs because both read from it.
		pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// Swiping selects the matching tab, and selecting a tab moves the pager in onTabSelected,
		// so the two always show the same position.
		viewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// One tab per page, in page order, so a tab's position is also the adapter position that
		// onTabSelected asks for.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab().setTabListener(this)
					.setIcon(pagerAdapter.getIcon(i)));
		}
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// The timer started in onResume also fires with no delay, so a fresh start sends the
		// requests twice in quick succession.
		loadService();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
		// getItem returns the cached or restored page, or creates it if the pager has not built
		// that page yet.
		Detail frag = (Detail) pagerAdapter.getItem(tab.getPosition());
		frag.refreshData();		
		cargarTema(tab);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
		Detail frag = (Detail) pagerAdapter.getItem(tab.getPosition());
		frag.refreshData();		
		cargarTema(tab);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void setRefreshDisplay(boolean refreshing) {
	}

	@Override
	public String getPreference() {
		return null;
	}

	@Override
	public void refreshData() {
		// Refreshes all five pages; any page that has not been shown yet is created here by
		// getItem.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			Detail fragment = (Detail) pagerAdapter.getItem(i);
			fragment.refreshData();
		}
	}

	@Override
	public void startTimer() {
		// The first run comes at once, then one every 60 000 ms; TimerTask runs on the Timer's own
		// thread, so each reload is moved to the main thread with runOnUiThread.
		timerWebService = new Timer();
		timerWebService.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				DetailTabActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						try {
							loadService();
						} catch (Exception exp) {
							exp.printStackTrace();
						}
					}
				});
			}
		}, 0, 60 * 1000);

		// The first run comes at once, then one every 3 × 60 × 1000 = 180 000 ms.
		timerGps = new Timer();
		timerGps.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				DetailTabActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						try {
							if (locationManager
									.isProviderEnabled(
											LocationManager.GPS_PROVIDER)) {
								Toast.makeText(DetailTabActivity.this, "Actualizando ubicación",
										Toast.LENGTH_SHORT).show();
								// A request that got no fix is dropped before the next one.
								if (locListener != null) {
									locationManager.removeUpdates(locListener);
								}
								locListener = new LocationListener() {
									public void onLocationChanged(Location location) {
										// The fix is stored in RunningConstants, and then both
										// requests are sent again.
										RunningConstants.setLatitud(location.getLatitude());
										RunningConstants.setLongitud(location.getLongitude());
										loadService();
									}

									public void onProviderDisabled(String provider) {
									}

									public void onProviderEnabled(String provider) {
									}

									public void onStatusChanged(String provider,
											int status, Bundle extras) {
									}
								};
								// This code runs inside runOnUiThread, so myLooper is the main
								// looper and onLocationChanged is delivered on the main thread.
								Looper looper = Looper.myLooper();
								locationManager.requestSingleUpdate(
										LocationManager.GPS_PROVIDER,
										locListener, looper);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}, 0, 3 * 60 * 1000);
	}

	private void loadService() {
		
		// Each task gets its address, followed by the connection-error and XML-error texts from
		// the resources, in that order.
		new GestorWebService(this, (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).execute(new String[] { 
				"http://intranet.example:2948/Estaciones/wsestmet.asp",
				getResources().getString(R.string.connection_error),
				getResources().getString(R.string.xml_error) });

		new GestorWebServiceDetalle(this,
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.execute(new String[] { "http://intranet.example:2948/Estaciones/webservices.asp",
						getResources().getString(R.string.connection_error),
						getResources().getString(R.string.xml_error) });
	}

	/**
	 * Goes back by opening MainActivity and finishing this activity, not by popping the back
	 * stack.
	 */
	public void onBackPressed() {
		super.onPause();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume creates new timers every time, so they are cancelled here to keep them from
		// piling up, and a pending fix request with them.
		timerWebService.cancel();
		timerGps.cancel();
		if (locListener != null) {
			locationManager.removeUpdates(locListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tablets follow the sensor; other devices are fixed to portrait.
		if (RunningConstants.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}	
		// Only page 0 gets the theme on resume; the other pages get it when their tab is selected.
		cargarTema(0);
		startTimer();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		// These timers were already cancelled in onPause; calling Timer.cancel a second time has
		// no further effect.
		timerWebService.cancel();
		timerGps.cancel();
		BugSenseHandler.closeSession(this);
	}
	
	/**
	 * Reads the stored theme, or SAPAL_TEMA_ESTANDAR if none has been saved, and applies it to a
	 * single page; any exception is printed, not thrown.
	 */
	public void cargarTema(int fragment) {
		try{		
			SharedPreferences settings = getSharedPreferences("SAPAL_ESQUEMA", Context.MODE_PRIVATE);
			String tema = settings.getString("SAPAL_TEMA", "SAPAL_TEMA_ESTANDAR");
			Detail frag = (Detail) pagerAdapter.getItem(fragment);
			frag.cargarTema(tema);
	    } catch (Exception exp) {
            exp.printStackTrace();
        }
	}	
	
	public void cargarTema(ActionBar.Tab tab) {
		cargarTema(tab.getPosition());
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item other than the two theme items leaves this false, so it stores and applies
		// the standard theme.
		boolean nuevoEsTemaPlata = false;
		int id = item.getItemId();
		try {
			switch (id) {
			case R.id.menu_tema_estandar:
				nuevoEsTemaPlata = false;
				break;
			case R.id.menu_tema_plata:
				nuevoEsTemaPlata = true;
				break;
			}

			SharedPreferences settings = getSharedPreferences("SAPAL_ESQUEMA", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			if (nuevoEsTemaPlata) {
				editor.putString("SAPAL_TEMA", "SAPAL_TEMA_PLATA");
			} else {
				editor.putString("SAPAL_TEMA", "SAPAL_TEMA_ESTANDAR");
			}
			// commit writes the preference before the pages restyle, so a later cargarTema reads
			// the new value.
			editor.commit();

			// Unlike cargarTema(int), this restyles all five pages at once.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Detail fragment = (Detail) pagerAdapter.getItem(i);
				fragment.cargarTema(nuevoEsTemaPlata ? "SAPAL_TEMA_PLATA" : "SAPAL_TEMA_ESTANDAR");
			}
			return true;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		// The result is true on both paths, so the menu event counts as handled even when the
		// theme update failed.
		return true;
	}
}
