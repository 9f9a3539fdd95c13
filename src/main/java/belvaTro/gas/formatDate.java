package belvaTro.gas;

import android.app.Activity;

/*
 * Formatting strings (date,...) from various inputs and returning an array with the extracted string values
 */

public class formatDate extends Activity {

	/**
	 * The input must be yyyy-mm-dd; fewer than three dash parts throws. An unknown format leaves
	 * element 0 null.
	 */
	public String[] formatUsersDate(String date, String format) {

		// Split stringDatum in yyyy-mm-dd
		String[] tempDate = date.split("\\-");
		
		// formated date is only dependend on the pref format attribut
		String formatedDate = null;
		if(format.equals("dd.mm.yyyy"))
			formatedDate = tempDate[2] + "." + tempDate[1] + "." + tempDate[0];
		else if (format.equals("mm/dd/yyyy"))
			formatedDate =  tempDate[1] + "/" + tempDate[2] + "/" + tempDate[0];
		else if (format.equals("yyyy/mm/dd"))
			formatedDate = tempDate[0] + "/" + tempDate[1] + "/" + tempDate[2];

		// The order is formatted date, year, month, day, e.g. "2012-03-05" with "dd.mm.yyyy" gives
		// {"05.03.2012","2012","03","05"}.
		String[] userDate = {formatedDate,tempDate[0],tempDate[1],tempDate[2]}; // year,month,day
		return userDate;
	}

}
