/*
 * Settings screen built on PreferenceActivity, with two ways of showing the same three preference
 * XML files. init runs on every resume. On Honeycomb and later it only sets the Holo theme, and
 * the screens come from the header XML loaded in onBuildHeaders, with the three fragment classes
 * each inflating one file. On older versions the three files are merged into one screen, and
 * updateList attaches listeners that keep each title or summary showing the chosen value. It also
 * wires the quick setup item, which opens the preset dialog; its OK reruns init so the screen
 * reflects what the dialog wrote.
 */
package belvaTro.gas;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import java.util.List;

@SuppressWarnings( { "deprecation" })
public class preferences extends PreferenceActivity {
	
	vars						constants		=new vars();
	prefManager					prefs			=new prefManager();
	Context	context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
  
	@Override
	protected void onResume() {
		super.onResume();
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);										// set landscape mode
		}
		// Running init on resume, not only on creation, reloads the stored values and titles each
		// time the user comes back to this screen.
		init();
	}
	
	void init(){
		// The snapshot is refreshed first because updateList builds its titles from the prefs
		// fields.
		prefs.getPrefs(this);

		//
		// newer versions show the preferences through headers
		//
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setTheme(android.R.style.Theme_Holo);
		}
		//
		// start the preferences
		//
		else{
			// The three files are added in this order, so they appear on screen in this order; the
			// screen is emptied first, since init runs on every resume and after the quick setup.
			setPreferenceScreen(null);
			addPreferencesFromResource(R.xml.preferences_header1);
			addPreferencesFromResource(R.xml.preferences_header2);
			addPreferencesFromResource(R.xml.preferences_header3);	
			updateList();
		}

		// The title is set on both paths, after the screen content is in place.
		setTitle(getString(R.string.appSlogan));

	}
	
	@Override
	public void onBuildHeaders(List<Header> target) {
	    // Called by the framework only when headers are used; the header XML decides which screens
	    // are listed.
	    loadHeadersFromResource(R.xml.preferences_with_header, target);
		
	    // The context is also set here because on the header path updateList never runs.
	    context=this;	    
	}
	
	// Each fragment inflates one of the three files that the older path merges into a single
	// screen.
	public static class Prefs1Fragment extends PreferenceFragment {
		ListPreference myDate;
		
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences_header1);
		}
	}
	
	public static class Prefs2Fragment extends PreferenceFragment {
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences_header2);
		}
	}
	
	public static class Prefs3Fragment extends PreferenceFragment {
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences_header3);
		}
	}
	
	//
	// update the preferences list
	//
	public void updateList	(){
		// The keys must exist in the loaded XML with these preference types, or the cast or the
		// call after it fails.
		ListPreference myDate	=(ListPreference) findPreference("date_format");
		myDate.setOnPreferenceChangeListener(dateListener);
		// The summary starts from the stored format, for example " (dd.mm.yyyy)" with the default;
		// dateListener replaces it when the user picks another.
		myDate.setSummary(" (" + prefs.date_format + ")");
		
		ListPreference myDist 	=(ListPreference) findPreference("distance_unit");
		ListPreference myQuant	=(ListPreference) findPreference("quantity_unit");
		EditTextPreference myCurr	=(EditTextPreference) findPreference("currency");
		Preference qSetup		=findPreference("qSetup");
		
		myDist.setOnPreferenceChangeListener(distListener);
		myQuant.setOnPreferenceChangeListener(quantListener);
		myCurr.setOnPreferenceChangeListener(currListener);
		
		// Titles append the current value in parentheses, for example the distance title plus "
		// (km)". They come from the prefs snapshot, so they are only as fresh as the last getPrefs
		// call.
		myDist.setTitle(getString(R.string.settingsDistanceUnits) + " ("+prefs.dist_unit+")");
		myQuant.setTitle(getString(R.string.settingsQuantityUnits) + " ("+prefs.gas_unit+")");
		myCurr.setTitle(getString(R.string.settingsCurrency) + " ("+prefs.currency_unit+")");

		context=this;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) qSetup.setEnabled(false);
		
		// Returning false lets the preference's default click handling continue after the dialog
		// is shown.
		qSetup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener( ){
			public boolean onPreferenceClick(Preference preference) {
				quickSetup qs=new quickSetup(context);
				qs.setTitle(context.getString(R.string.setupHeader));
				qs.setIcon(R.drawable.ic_menu_preferences);
    			qs.setButton(context.getString(R.string.buttonOK), new DialogInterface.OnClickListener() {
    	         	public void onClick(DialogInterface dialog, int id) {
    	         		// Rerunning init reloads the snapshot and rebuilds the screen, so the
    	         		// titles show the preset the dialog just stored; cancel then closes the
    	         		// dialog.
    	         		init();
    	                dialog.cancel();
    	         	}
    	         });
    			qs.show();
				return false;
			}
		});
	}
	
	
	// newValue is the value about to be stored, and prefs still holds the old one, so the title is
	// built from newValue; returning true lets the change be saved.
	Preference.OnPreferenceChangeListener distListener = new  Preference.OnPreferenceChangeListener(){
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			ListPreference myDist=(ListPreference) findPreference("distance_unit");
			myDist.setTitle(getString(R.string.settingsDistanceUnits) + " ("+newValue+")");
			return true;
		}
	};
	
	// Same pattern as distListener, for the quantity unit title.
	Preference.OnPreferenceChangeListener quantListener = new  Preference.OnPreferenceChangeListener(){
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			ListPreference myDist=(ListPreference) findPreference("quantity_unit");
			myDist.setTitle(getString(R.string.settingsQuantityUnits) + " ("+newValue+")");
			return true;
		}
	};
	
	// Same pattern for the currency title; newValue is the text the user typed.
	Preference.OnPreferenceChangeListener currListener = new  Preference.OnPreferenceChangeListener(){
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			EditTextPreference myDist=(EditTextPreference) findPreference("currency");
			myDist.setTitle(getString(R.string.settingsCurrency) + " ("+newValue+")");
			return true;
		}
	};
	
	// The date format goes into the summary rather than the title, matching how updateList first
	// sets it.
	Preference.OnPreferenceChangeListener dateListener = new  Preference.OnPreferenceChangeListener(){
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			ListPreference myDist=(ListPreference) findPreference("date_format");
			myDist.setSummary(" ("+newValue+")");
			return true;
		}
	};
	
	

}
