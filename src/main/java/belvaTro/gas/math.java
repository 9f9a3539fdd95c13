package belvaTro.gas;

import android.app.Activity;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.Locale;

public class math extends Activity {
	
	// Round a double/float to two decimals
	double roundTwoDecimals(double d, String prec) {
		int tempint;
		String precFactor = "1";
		Double precFactorNum = 100.0, precI;
		String precInc = "";

		try {
			precI = Double.parseDouble(prec);
			// A prec of "3" builds "1000", so the factor is 10 to the power prec.
			for(int i = 0; i < precI; i++)
			{
				precInc = precInc + "0";
			}
			precFactor = precFactor + precInc;
			precFactorNum = Double.parseDouble(precFactor);
		}
		catch(Exception e) {
			Log.v("errorFactor", e.toString());
		}
		
		// Rounded to the nearest step, then through int, so values past about 21 million at two
		// decimals overflow.
		tempint = (int)Math.floor(d * precFactorNum + 0.5);
		Double precNum = tempint / precFactorNum;
		return precNum;
	}
	
	// convert bytes to KB, MB and so on..
	String convertBytes(long fSize) {
		 if(fSize <= 1024) {
			 return  convertSize(fSize) + " bytes";
	     }
	     else if (fSize > 1024 && fSize < (1024 * 1024)) {
	    	 return  convertSize(fSize / 1024) + " Kb";
	     }
	     else if (fSize >= (1024 * 1024)) {
	    	 return convertSize(fSize / (1024 * 1024)) + " MB";
	     } else
	    	 return null;
	}
	
	  public String convertSize(double fSize) {
		 // German locale gives a comma decimal point and dot grouping, e.g. 1234.5 as 1.234,50.
		 DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.GERMAN); 

		 df.applyPattern("#,###,##0.00"); 
		 String s = df.format(fSize);
		 return s;
	  }
	
}
