/*
 * Brings the app database up to the schema the other screens use and makes sure one car exists.
 * Tables are created if missing, then each later column is added by its own ALTER inside its own
 * try, so a column that already exists only skips that step. Old text dates are copied into
 * true_date once, and a car named default is inserted when the cars table is empty.
 */
package belvaTro.gas;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class createDB extends Activity {
	vars constants = new vars();
	SQLiteDatabase myDB = null;
	 
	public Boolean createGasDB(Context c) {

		myDB = c.openOrCreateDatabase(constants.DB_NAME, Context.MODE_PRIVATE, null);

		// Control (if tables exists - otherwise create them)
		try {
		// Data-Table
		myDB.execSQL("CREATE TABLE IF NOT EXISTS "
				+ constants.DB_DATA_TABLE
				+ " (data_id integer primary key autoincrement, km VARCHAR(12), "
				+ " l VARCHAR(12), price VARCHAR(12), note VARCHAR(255), date VARCHAR(10), car_id INT )");
		// Cars-Table

		myDB.execSQL("CREATE TABLE IF NOT EXISTS "
				+ constants.DB_CARS_TABLE
				+ " (car_id integer primary key autoincrement, car VARCHAR(128), note VARCHAR(255))");
		
		} catch (Exception e) { 
			 
		}
		// Add newer columns; fails silently if they already exist
		try {
			myDB.execSQL("ALTER TABLE "+constants.DB_CARS_TABLE+" ADD last_start_km VARCHAR(12) ");
		} catch (Exception e) { 
		}
		try {
			myDB.execSQL("ALTER TABLE "+constants.DB_DATA_TABLE+" ADD start_km VARCHAR(12) ");
		} catch (Exception e) { 
		}
		try {
			myDB.execSQL("ALTER TABLE "+constants.DB_CARS_TABLE+" ADD mileage VARCHAR(12) ");
		} catch (Exception e) { 
		}
		try {
			myDB.execSQL("ALTER TABLE "+constants.DB_CARS_TABLE+" ADD tank VARCHAR(12) ");
		} catch (Exception e) { 
		}
		
		try {
			// The migration below runs only when this ALTER succeeds, that is, the first time
			// true_date is added; on later runs the ALTER throws and the whole block is skipped.
			myDB.execSQL("ALTER TABLE "+constants.DB_DATA_TABLE+" ADD true_date DATE ");

			// Migrate from VARCHAR(12) to DATE
			String[] columns = {"data_id,date,true_date"};
			Cursor cursor = myDB.query(constants.DB_DATA_TABLE, columns, null, null, null, null, null);
			// Leaves the cursor before the first row, so moveToNext visits every row starting with
			// the first.
			cursor.move(0);
			
			while(cursor.moveToNext()) {
				// Old dates are read as dd.mm.yyyy and rewritten as yyyy-mm-dd, e.g. "05.03.2012"
				// gives "2012-03-05"; a null or badly formed date leaves only its own row without one.
				try {
				String[] oldDate = cursor.getString(1).split("\\.");

				ContentValues values = new ContentValues();
				values.put("true_date", oldDate[2]+"-"+oldDate[1]+"-"+oldDate[0]);

				myDB.update(constants.DB_DATA_TABLE, values , "data_id=?", new String[] { cursor.getString(0) });  
				} catch (Exception e) {
				}
			}
			cursor.close();

		} catch (Exception e) { 
		}

		// Fetching at most one row is enough to tell whether any car exists.
		Cursor actCar = myDB.rawQuery("SELECT * FROM " + constants.DB_CARS_TABLE
				+ " LIMIT 0,1", null);

		if (actCar.getCount() == 0) {
			ContentValues values = new ContentValues();
			values.put("car", "default");

			 myDB.insert(constants.DB_CARS_TABLE, null, values);
			 
		}
		actCar.close();
	
		myDB.close();

		// Returns true on every path that reaches this point.
		return true;
	}
	
	  

}
