/*
 * Shows fuel statistics for the current car. init runs on every resume: it refreshes the settings
 * snapshot and rebuilds the view. It then queries the data table for that car's rows and sums
 * distance, quantity and money, the money being quantity times price for each row. Average,
 * minimum and maximum price come from rows that have a price. The average consumption comes from
 * gasCalculations and is shown in one of three unit styles chosen by the MPG flags. Tapping the
 * heading opens the car list, whose OK reruns init; the options menu is handled by menues.
 */
package belvaTro.gas;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class stats extends Activity {
	vars						constants		=new vars();
	messages					message			=new messages();
	prefManager					prefs			=new prefManager();
	formatDate					formatDate		=new formatDate();
	math						math			=new math();
	gasCalculations				gc				=new gasCalculations();
	carData						carData			=new carData();
	menues						menues			=new menues();
	SQLiteDatabase 				myDB 			= null;
	Typeface					myFont;
	TextView					statAvrg,
								statsText1,
								textF1,
								textF2,
								textF3,
								textF4,
								textF5,
								text1,
								text2,
								text3,
								text4,
								text5;
	Context						context;
	Double[]					avrgConsumption;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
  
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	
	void init(){
		context=this;
		prefs.getPrefs(context);
		
		myFont=Typeface.createFromAsset(getAssets(), "font.ttf");
		setTitle(getString(R.string.appSlogan));
		
		// The theme is set before setContentView below, so the inflated views pick it up.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) setTheme(android.R.style.Theme_Holo);
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.stats);
		
		statAvrg		=(TextView)findViewById(R.id.statAvrg);
		statsText1		=(TextView)findViewById(R.id.statsText1);
		textF1			=(TextView)findViewById(R.id.textViewF1);
		textF2			=(TextView)findViewById(R.id.textViewF2);
		textF3			=(TextView)findViewById(R.id.textViewF3);
		textF4			=(TextView)findViewById(R.id.textViewF4);
		textF5			=(TextView)findViewById(R.id.textViewF5);
		text1			=(TextView)findViewById(R.id.textView1);
		text2			=(TextView)findViewById(R.id.textView2);
		text3			=(TextView)findViewById(R.id.textView3);
		text4			=(TextView)findViewById(R.id.textView4);
		text5			=(TextView)findViewById(R.id.textView5);
		
		// Element 0 of the car data array is shown after the label; the heading is clicked later
		// to switch cars.
		statsText1.setText(context.getString(R.string.statsAvrg)+" "+carData.basicCarData(this, prefs.currentCarID)[0]+":");
		
		statAvrg.setTypeface(myFont);
		statAvrg.setTextColor(constants.yellow);
		statAvrg.setShadowLayer(1, -1, -1, constants.c333);
		
		
		statsText1.setTypeface(myFont);
		textF1.setTypeface(myFont);
		textF2.setTypeface(myFont);
		textF3.setTypeface(myFont);
		textF4.setTypeface(myFont);
		textF5.setTypeface(myFont);
		text1.setTypeface(myFont);
		text2.setTypeface(myFont);
		text3.setTypeface(myFont);
		text4.setTypeface(myFont);
		text5.setTypeface(myFont);
		
		// The database is opened on each init and closed right after the loop, so no handle is
		// held between resumes.
		myDB=openOrCreateDatabase(constants.DB_NAME, Context.MODE_PRIVATE, null);
		/*
		 *	cursor columns:	0 data_id, 1 km, 2 l, 3 price, 4 note, 5 true_date, 6 start_km
		 */
		String[] toSelect={"data_id", "km", "l", "price", "note", "true_date", "start_km"};
		// Rows are ordered newest first, which does not affect the sums below.
		Cursor myCursor	= myDB.query(constants.DB_DATA_TABLE, toSelect, "car_id = ?", new String[]{prefs.currentCarID}, null, null, "true_date DESC ,data_id DESC", null);
		double allKM	=0;
		double allGas	=0;
		double allMoney	=0;
		double allPrice	=0;
		int priceCount	=0;
		
		List<Double> priceArray = new ArrayList();
		
		while(myCursor.moveToNext()){
			// Each column is parsed in its own try, so a missing or non-numeric field adds nothing
			// and the row's other fields still count; getString returns null for a NULL column,
			// and parsing that throws and is caught.
			try{allKM+=Double.parseDouble(myCursor.getString(1));	}catch(Exception ex){allKM+=0;}
			try{
				allGas+=Double.parseDouble(myCursor.getString(2));
			}catch(Exception ex){allGas+=0;}
			// An empty price skips the row's money and price stats. If the quantity cannot be
			// parsed, the exception skips the price stats for that row too. Example: l=40 and
			// price=1.5 add 60 to allMoney and 1.5 to the price list.
			try{
				if(myCursor.getString(3).length()>0)
					allMoney+=Double.parseDouble(myCursor.getString(2))*Double.parseDouble(myCursor.getString(3));
				if(myCursor.getString(3).length()>0){
					priceArray.add(Double.parseDouble(myCursor.getString(3)));	
					allPrice+=Double.parseDouble(myCursor.getString(3));
					priceCount++;
				}
			}catch(Exception ex){allMoney+=0;}
		}
		myCursor.close();
		myDB.close();
		// Values are rounded to the stored precision; the unit from the snapshot is appended, for
		// example "1234.5 km".
		textF2.setText(Double.toString(math.roundTwoDecimals(allKM, prefs.prec))+" "+prefs.dist_unit);
		textF1.setText(Double.toString(math.roundTwoDecimals(allMoney, prefs.prec))+" "+prefs.currency_unit);
		textF3.setText(Double.toString(math.roundTwoDecimals(allGas, prefs.prec))+" "+prefs.gas_unit);
		// With no priced rows this shows "0" rather than dividing by zero. Example: prices 1.4 and
		// 1.6 give an average of 1.5.
		textF4.setText((priceCount>0 ? math.roundTwoDecimals(allPrice/priceCount, prefs.prec) : "0")+" "+prefs.currency_unit + "/" + prefs.gas_unit);
		
		// priceCount > 0 means priceArray is not empty, so Collections.min and max do not throw;
		// with prices 1.4 and 1.6 this shows "1.4/1.6".
		if(priceCount>0)
			textF5.setText(Double.toString(math.roundTwoDecimals(Collections.min(priceArray), prefs.prec))+"/"+Double.toString(math.roundTwoDecimals(Collections.max(priceArray), prefs.prec))+" "+prefs.currency_unit + "/" + prefs.gas_unit);
		else
			textF5.setText(context.getString(R.string.statsAvrgFuelPriceNA));
				
					
		
		// Index 0 is used for the per-100 display, index 1 when only show_mpg is set, and index 2
		// when calc_mpg is set.
		avrgConsumption = gc.getAvrg(context, prefs.currentCarID);
		String res1="";
		// With neither flag the result looks like "7.5 L/100km". calc_mpg wins over show_mpg. With
		// show_mpg alone, the unit is built from first letters, so miles and gal give "MPG" and km
		// and L give "KPL".
		if(!prefs.show_mpg && !prefs.calc_mpg)
			res1=Double.toString(math.roundTwoDecimals(avrgConsumption[0], prefs.prec))+ " "+prefs.gas_unit + "/100" + prefs.dist_unit;
		else if(prefs.calc_mpg)
			res1=Double.toString(math.roundTwoDecimals(avrgConsumption[2], prefs.prec))+ " "+"MPG (calc)";
		else
			res1=Double.toString(math.roundTwoDecimals(avrgConsumption[1], prefs.prec))+ " "+prefs.dist_unit.substring(0, 1).toUpperCase()+"P"+prefs.gas_unit.substring(0, 1).toUpperCase();
		
		statAvrg.setText(res1);
		
		// OK on the car list reruns init, so every figure is rebuilt from the stored current car.
		statsText1.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		        carData.createCarList(context).setPositiveButton(context.getString(R.string.buttonOK), new DialogInterface.OnClickListener() {
		 			public void onClick(DialogInterface dialog, int which) {
		 				init();
		 			}
		 		}).show();
		    }
		});		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	/**
	 * Returns true for every item, whatever menuItemClick does with it.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		menues.menuItemClick(this, item);
        return true;
    }
	
	
	
}
