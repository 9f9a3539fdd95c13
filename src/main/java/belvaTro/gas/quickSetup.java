/*
 * Dialog that inflates the quick_setup layout and offers three regional radio buttons. Checking a
 * button immediately writes that region's preset of units, currency, date format and consumption
 * flags to the default shared preferences, without waiting for a confirm button. The constructor
 * only sets the view, so the caller adds the title, icon and OK button and reloads the settings
 * afterwards, as the settings screen does.
 */
package belvaTro.gas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

public class quickSetup extends AlertDialog {
	Context	context;
	RadioButton 	rb_us,
					rb_uk,
					rb_eu,
					rb_other;
	EditText		carName,
					mileage,
					tank;
	messages		message			=new messages();
	prefManager		prefs			=new prefManager();
	
	/**
	 * Protected, so only code in this package can create the dialog.
	 */
	protected quickSetup(Context context) {
		super(context);
		this.context=context;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate(R.layout.quick_setup, null);
		
		rb_us=(RadioButton) layout.findViewById(R.id.radio0);
		rb_uk=(RadioButton) layout.findViewById(R.id.radio1);
		rb_eu=(RadioButton) layout.findViewById(R.id.radio2);
		
		// Fires on both check and uncheck; only the button that becomes checked writes its preset.
		rb_us.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) return;
				// US preset: miles, gallons, dollar sign, year-first date, show_mpg on and
				// calc_mpg off.
				SharedPreferences editPrefs 			= PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = editPrefs.edit();
				
				editor.putString("distance_unit", "miles");
				editor.putString("quantity_unit", "gal");
				editor.putString("currency", "$");
				editor.putString("date_format", "yyyy/mm/dd");
				editor.putBoolean("show_mpg", true);
				editor.putBoolean("calc_mpg", false);
				// commit writes synchronously, so the values are already stored when the caller's
				// OK handler reloads them.
				editor.commit();
			}
		});
		rb_uk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) return;
				SharedPreferences editPrefs 			= PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = editPrefs.edit();
				
				editor.putString("distance_unit", "km");
				editor.putString("quantity_unit", "L");
				editor.putString("currency", "£");
				editor.putString("date_format", "yyyy/mm/dd");
				editor.putBoolean("show_mpg", true);
				// UK preset keeps km and L but turns both flags on; in stats, calc_mpg being true
				// selects the computed MPG figure.
				editor.putBoolean("calc_mpg", true);
				editor.commit();
			}
		});
		rb_eu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) return;
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = preferences.edit();
				
				editor.putString("distance_unit", "km");
				editor.putString("quantity_unit", "L");
				editor.putString("currency", "€");
				editor.putString("date_format", "dd.mm.yyyy");
				// EU preset clears both flags, so stats shows quantity per 100 distance units.
				editor.putBoolean("show_mpg", false);
				editor.putBoolean("calc_mpg", false);
				editor.commit();
			}
		});
		this.setView(layout);
		
	}
}
