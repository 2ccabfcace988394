package mx.com.norleno.sapal.activity;

/**
 * Implemented by the splash and map screens. Only the splash screen uses setRefreshDisplay and
 * getPreference.
 */
public interface RefreshableActivity {
	/**
	 * Updates the flag that tells whether data may be loaded from the
	 * webservice
	 */
	public void setRefreshDisplay(boolean refreshDisplay);

	/**
	 * The user preference that was previously set on preferences is used to 
	 * configure the app environment and it's Webservice information related
	 */
	public String getPreference();

	/**
	 * Starts the tasks that update the location and load the webservice data
	 */
	public void startTimer();

	public void refreshData();
}
