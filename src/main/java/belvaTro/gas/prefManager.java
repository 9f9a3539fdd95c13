/*
 * Loads the app's stored settings from the default shared preferences into plain fields. Other
 * screens create one, call getPrefs with a Context, and then read units, currency, date format,
 * current car, decimal precision and display flags from the fields. The fields stay null until
 * getPrefs runs. They are a snapshot, so later changes to the stored settings are not seen until
 * getPrefs is called again.
 */
package belvaTro.gas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class prefManager extends Activity{
	vars					constants	=new vars();
	
	String dist_unit;
	String gas_unit;
	String currency_unit;
	String date_format;
	String currentCarID;
	/**
	 * Kept as text, for example "2", so callers pass it on as a string rather than an int.
	 */
	String prec;

	String distance_unit;
	String quantity_unit;
	
	String miles2kmFactor;
	String gal2lmFactor;
	
	Boolean showMessage;
	Boolean quickSetup;
	Boolean reset;
	Boolean show_mpg;
	Boolean calc_mpg;
	Boolean v4popup;
	Boolean useTotalPrice;
	Boolean leftHand;
	Boolean firstOpen;
	Boolean rememberStartDist;
	
	/**
	 * Every read supplies a default, so a fresh install still gets a full set of values and no
	 * field is left null after this call.
	 */
	void getPrefs(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);	

		this.dist_unit 			= preferences.getString("distance_unit", "km");
		this.gas_unit 			= preferences.getString("quantity_unit", "L");
		this.currency_unit 		= preferences.getString("currency", "\u20AC");
		this.date_format 		= preferences.getString("date_format", "dd.mm.yyyy");
		this.currentCarID		= preferences.getString("c_car", "1");
		this.prec				= preferences.getString("decimalPrecision", "2");
		// These read the same keys as dist_unit and gas_unit above, so each pair always holds
		// equal values after this call.
		this.distance_unit		= preferences.getString("distance_unit", "km");
		this.quantity_unit		= preferences.getString("quantity_unit", "L");
		this.miles2kmFactor 	= preferences.getString("miles2kmFactor", constants.savedMileFactorString);
		this.gal2lmFactor 		= preferences.getString("gal2lmFactor", constants.savedGallonFactorString);
		
		
		this.showMessage		= preferences.getBoolean("showMessage", false);
		this.quickSetup			= preferences.getBoolean("quickSetup", false);
		this.reset				= preferences.getBoolean("reset", false);
		this.show_mpg			= preferences.getBoolean("show_mpg", false);
		this.calc_mpg			= preferences.getBoolean("calc_mpg", false);
		this.v4popup			= preferences.getBoolean("v4popup", false);
		this.useTotalPrice		= preferences.getBoolean("useTotalPrice", false);
		this.leftHand			= preferences.getBoolean("leftHand", false);
		this.firstOpen			= preferences.getBoolean("firstOpen", false);
		// rememberStartDist alone defaults to true; every other flag is false until a value is
		// saved.
		this.rememberStartDist	= preferences.getBoolean("rememberStartDist", true);
		
	}

}
