/*
 * Defines the callbacks that menu listeners in this package call, one method per menu command.
 * Most listeners hold one implementation and call a single method on it. NinjaDataRecordListener
 * also casts it to BookMapFrame, so implementations passed there must be that frame.
 */
package velox.bookmap;

public interface MainMenuActions {
	public void openSettings();

	public void showDataFeed();

	public void showChartOptions();

	public void showBookSettings();

	public void showReplayControls();
	
	public void showOrderPanel();
	
	public void showTimeAndSales();
	
	public void showHelp();
	
	public void exportSettings();
	
	public void importSettings();

	public void showVolumeProfile();

	public void setRecording(boolean recording);

	public void reloadConfig();

	public void refreshDisplay();

	public void onDataRecordChanged();

	public void restoreChartDefaults();

	public void resetLayout();
	
	public void showLicense();
}
