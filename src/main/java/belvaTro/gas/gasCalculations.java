/*
 * Turns one fuel entry's odometer readings, fuel amount and price into a fixed array of display
 * strings, and averages all stored entries of one car from the SQLite data table. Both methods
 * first reload the user settings through prefs, and the unit factors come from those settings with
 * a fallback in v. Results are rounded by math.roundTwoDecimals to the precision setting
 * prefs.prec. calculateData compares its consumption against an average passed in by the caller.
 */
package belvaTro.gas;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class gasCalculations extends Activity {
    prefManager prefs = new prefManager();
	vars v = new vars();
	math math = new math();
	
	/**
	 * Opened in getAvrg for one query and closed before that method returns.
	 */
	SQLiteDatabase myDB = null;

	// The main calculation method of gasCalc
	String[] calculateData(String startDist, String endDist, String fuel, String price, Context context, Double avrgConsumption, Boolean isList) {
		// Reloaded on every call so changes to the unit, precision and price-mode settings take
		// effect without a new instance.
		prefs.getPrefs(context);
		
		// Init values for calculation
		Double 	fuelPerDist=0.0, 
				costsPerDist=0.0, 
				startDistNum=0.0, 
				endDistNum=0.0,
				MPG=0.0,
				fuelNum=0.0,
				priceNum=0.0,
				singlePrice=0.0,
				totalPrice=0.0,
				percentDiff=0.0,
				realMiles=0.0,
				realGalls=0.0,
				realMPG=0.0;

		// Parse raw strings to numbers
		// Each value is parsed on its own, so a bad string leaves only that value at 0.0.
		try { startDistNum = Double.parseDouble(startDist); } catch(Exception e) {}
		try { endDistNum = Double.parseDouble(endDist); } catch(Exception e) {}
		try { fuelNum = Double.parseDouble(fuel); } catch(Exception e) {}
		try { priceNum = Double.parseDouble(price); } catch(Exception e) {}

		// Calculate distance
		Double CalcDistance = endDistNum - startDistNum;
		
		// Units
		Double _miles2kmFactor, _gal2lmFactor;
	    // A factor setting that is missing or not numeric falls back to the stored default in v
	    // rather than failing the calculation.
	    try { _miles2kmFactor = Double.parseDouble(prefs.miles2kmFactor); } catch(Exception e) { _miles2kmFactor = v.savedMileFactor; };
	    try { _gal2lmFactor = Double.parseDouble(prefs.gal2lmFactor); } catch(Exception e) { _gal2lmFactor = v.savedGallonFactor; };

 	    // 	Calculate the values based on the user settings
	    if  (prefs.useTotalPrice == true && !isList) {
	    	singlePrice = math.roundTwoDecimals((priceNum/fuelNum),prefs.prec);
	    	totalPrice = math.roundTwoDecimals((priceNum),prefs.prec);
	    }
	    else {
	    	singlePrice = math.roundTwoDecimals((priceNum),prefs.prec);
	    	totalPrice = math.roundTwoDecimals((priceNum*fuelNum),prefs.prec);
	    }
		// Fuel per 100 distance units: 40 fuel over 500 distance gives 40*100/500 = 8.0, and a
		// unit price of 1.5 makes the cost per 100 units 12.0.
		fuelPerDist = math.roundTwoDecimals(((fuelNum*100)/CalcDistance),prefs.prec);
		costsPerDist = math.roundTwoDecimals((singlePrice*fuelPerDist),prefs.prec);

		// Percent Difference
		percentDiff = math.roundTwoDecimals(((fuelPerDist/avrgConsumption)*100)-100,prefs.prec);
	    // With an average of 7.5, a value of 8.0 gives 8/7.5*100-100 = 6.67 at two decimals;
	    // either MPG setting flips this to -6.67.
	    if(prefs.show_mpg == true || prefs.calc_mpg == true) { percentDiff = -1 * percentDiff; }
	    
		// Distance per fuel unit
        MPG = math.roundTwoDecimals((CalcDistance/fuelNum),prefs.prec);
        
		realMiles = CalcDistance;
	    // realMiles and realGalls are converted only when the units are km and L, e.g. 160 km with
	    // a factor of 1.6 is 100 miles, so realMPG is miles per gallon while MPG stays in the
	    // user's own units.
	    if (prefs.dist_unit.equals("km")) realMiles = realMiles/_miles2kmFactor; 

		realGalls = fuelNum;
		if (prefs.gas_unit.equals("L")) realGalls = realGalls/_gal2lmFactor; 
		
		realMPG = math.roundTwoDecimals((realMiles/realGalls), prefs.prec);
		
		// write back the Results as string
		String[] calculatedValue = new String[9];
		
		// Callers read results by index: 0 fuel per 100, 1 cost per 100, 2 fuel, 3 unit price, 4
		// total price, 5 distance per fuel unit, 6 percent difference, 7 miles per gallon, 8
		// distance.
		calculatedValue[0] = Double.toString(fuelPerDist);
		calculatedValue[1] = Double.toString(costsPerDist);
		calculatedValue[2] = Double.toString(fuelNum);
		calculatedValue[3] = Double.toString(singlePrice);
		calculatedValue[4] = Double.toString(totalPrice);
		calculatedValue[5] = Double.toString(MPG);
		calculatedValue[6] = Double.toString(percentDiff);
		calculatedValue[7] = Double.toString(realMPG);
		calculatedValue[8] = Double.toString(math.roundTwoDecimals(CalcDistance, prefs.prec));
		
		return calculatedValue;
	}

	/**
	 * Sums the fuel and distance columns of the car's data rows and returns, in order, fuel per
	 * 100 distance units, distance per fuel unit and miles per gallon, none rounded. With no rows
	 * both totals stay 0.0 and each value is NaN.
	 */
	public Double[] getAvrg(Context context, String car_id) {
		prefs.getPrefs(context);
		Double totalFuel = 0.0, totalDistance = 0.0;

		// Units
		String dist_unit = prefs.distance_unit;
		String gas_unit = prefs.quantity_unit;
		String _miles2kmFactor = prefs.miles2kmFactor;
		String _gal2lmFactor = prefs.gal2lmFactor;
		Double _Distance = 0.0, _Fuel = 0.0;
		
		Double  miles2km, gal2lm;
	    try { miles2km = Double.parseDouble(_miles2kmFactor); } catch(Exception e) { miles2km = v.savedMileFactor; };
	    try { gal2lm = Double.parseDouble(_gal2lmFactor); } catch(Exception e) { gal2lm = v.savedGallonFactor; };
		
		myDB = context.openOrCreateDatabase(v.DB_NAME, MODE_PRIVATE, null);		

		// car_id is bound as a query argument rather than joined into the SQL text.
		Cursor myCursor = myDB.rawQuery("SELECT l,km FROM "+v.DB_DATA_TABLE+" WHERE car_id = ? ", new String[] { String.valueOf(car_id) });

		// A zero move keeps the cursor before the first row, so the loop's first moveToNext lands
		// on row 0.
		myCursor.move(0);
		while (myCursor.moveToNext()) {
			// A value that does not parse counts as 0.0 for that column alone, so a bad fuel value
			// does not drop the row's distance from its total.
			try { _Fuel = Double.parseDouble(myCursor.getString(0)); } catch(Exception e) { _Fuel = 0.0; };
			totalFuel = totalFuel + _Fuel;
			try { _Distance = Double.parseDouble(myCursor.getString(1)); } catch(Exception e) { _Distance = 0.0; };
			totalDistance = totalDistance + _Distance;
		}
		
		// avrgL is the average fuel used per 100 distance units
		Double avrgL = totalFuel * 100 / totalDistance;
		Double avrgMPG = totalDistance / totalFuel;
		Double realMiles = totalDistance;
	    if (dist_unit.equals("km")) realMiles = realMiles/miles2km;
		Double realGalls = totalFuel;
		if (gas_unit.equals("L")) realGalls = realGalls/gal2lm; 
		Double realMPG = (realMiles/realGalls);

		Double[] values = new Double[3];
		values[0] = avrgL;
		values[1] = avrgMPG;
		values[2] = realMPG;
		
		myCursor.close();
		myDB.close();
		
		return values;
	}

}
