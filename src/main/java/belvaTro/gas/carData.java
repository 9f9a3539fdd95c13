/*
 * Reads car and data rows from the app's SQLite database for screens such as the calculation
 * activity. Each method opens the database by the name in vars, runs its query, closes it and
 * returns plain values or a dialog builder. The car chooser also writes the picked car_id to the
 * shared preference key c_car and to its own prefManager copy.
 */
package belvaTro.gas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

public class carData extends Activity {

	SQLiteDatabase myDB = null;
	prefManager prefs = new prefManager();
	vars constants = new vars();
	AlertDialog.Builder createCarList(final Context context){
		prefs.getPrefs(context);
		myDB = context.openOrCreateDatabase(constants.DB_NAME,Context.MODE_PRIVATE, null);
		 Cursor cars = myDB.rawQuery(
					"SELECT * FROM " + constants.DB_CARS_TABLE,
					null);

		 	// Both arrays are sized to the row count and filled in step, so a list position maps
		 	// to its car_id; column 1 is taken as the car name and column 0 as the id.
		 	final String[] carList = new String[cars.getCount()];
			final String[] idArray = new String[cars.getCount()];
			int index = 0;
			// Stays 0, preselecting the first car, when no row matches the current car id.
			int selectedIndex = 0;
			while (cars.moveToNext()) {
				carList[index] = cars.getString(1);
				idArray[index] = cars.getString(0);
				if(cars.getString(0).equals(prefs.currentCarID))
					selectedIndex=index;
				index++;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.menuChangeCar));
			builder.setSingleChoiceItems(carList, selectedIndex,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor = prefs.edit();

							// Only the preference is saved here; callers must reread prefs to see
							// the change, as calculation does in init when OK is pressed.
							editor.putString("c_car", idArray[item]);
							editor.commit();

							carData.this.prefs.currentCarID=idArray[item];
						}
					});
			
			cars.close();
			myDB.close();

			return builder;
			
	}
	
	  public String[] basicCarData(Context c, String id) {

			myDB = c.openOrCreateDatabase(constants.DB_NAME, Context.MODE_PRIVATE,
					null);
			
			
			// One string whose commas form a five-column select list, so the returned array holds
			// car, note, last_start_km, mileage and tank in that order; index 0 feeds the car
			// button.
			String[] cols = {"car,note,last_start_km,mileage,tank"};
			
			Cursor actCar = myDB.query(constants.DB_CARS_TABLE, cols, "car_id=?", new String[] { id }, null, null, null);
			// Assumes a row exists for the id; with none, the getString calls below throw.
			actCar.moveToFirst();
			
			Log.v("gasCalc", actCar.getCount()+"");
			
			String[] carValues = {	actCar.getString(0),
									actCar.getString(1),
									actCar.getString(2),
									actCar.getString(3),
									actCar.getString(4)};
			
			actCar.close();
			myDB.close();
			
		  return carValues;
	  }
	/**
	 * Returns the row count as a string, e.g. "0" when the car has no entries, which calculation
	 * compares against to grey out its saved-items button.
	 */
	String countSavedData(String car_id,Context c) {
		myDB = c.openOrCreateDatabase(constants.DB_NAME,
				Context.MODE_PRIVATE, null);

		String[] cols = { "data_id" };

		Cursor data = myDB.query(constants.DB_DATA_TABLE, cols, "car_id= ?",
				new String[] { car_id }, null, null, null);
		data.moveToFirst();

		myDB.close();

		// getCount is read after the database is closed; the cursor is closed after it.
		try { return Integer.toString(data.getCount()); } finally { data.close(); }
	}
	
}
