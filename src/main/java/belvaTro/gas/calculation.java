package belvaTro.gas;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class calculation extends Activity {

	// Variablen
	vars constants = new vars();
	messages message = new messages();
	prefManager prefs = new prefManager();
	formatDate formatDate = new formatDate();
	math math = new math();
	gasCalculations calculations = new gasCalculations();
	carData carData = new carData();
	menues menues = new menues();

	// Datenbank
	SQLiteDatabase myDB = null;

	Context context;

	Button carButt, leftButt, rightButt;
	ImageButton midButt;
	TextView pricePerUnit, totalPrice,
			mainResult, textPercentage, valueDistance, textDistance,
			valuePricePerUnit, valueTotalPrice, note;

	Double[] avrgConsumption;

	String[] results;
	String result1;
	String savedNote;
	EditText addNote;

	Typeface myFont;
	LinearLayout area;
	String currentCarID = "1";
	String currentDataID = null;
	boolean hasSavedData;

	String price, odoStart, odoEnd, fuel;
	String editDataID;
	String date;

	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setTheme(android.R.style.Theme_Holo);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		setTitle(getString(R.string.appSlogan));
		setContentView(R.layout.calculation);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		init();
	}
	
	/*
	 * init() calls several methods: initTextFields() - init/style all textfield
	 * setText() - reading passed data and fill text fields. startListeners() -
	 * start all button listeners
	 */
	void init() {
		context = this;
		prefs.getPrefs(this);

		currentCarID = prefs.currentCarID;

		initTextFields();
		setText();
		startListeners();

		midButt.setBackgroundResource(R.drawable.save_yellow);
	}

	// Calculate and set text to field
	void setText() {
		// Index 0 of getAvrg is read as the per-100 consumption, 1 as the shown MPG-style value and
		// 2 as the calculated MPG, matching the branches below.
		avrgConsumption = calculations.getAvrg(context,
				prefs.currentCarID);
		// set car butt
		carButt.setText(carData.basicCarData(calculation.this,
				prefs.currentCarID)[0]); // fill button with car name
											// from basicCarData

		if (!prefs.show_mpg && !prefs.calc_mpg) {
			carButt.append(" (ø"
					+ Double.toString(math.roundTwoDecimals(
							avrgConsumption[0], prefs.prec)) + ")");
		} else if (prefs.calc_mpg) {
			carButt.append(" (ø"
					+ Double.toString(math.roundTwoDecimals(
							avrgConsumption[2], prefs.prec)) + ")");
		} else {
			carButt.append(" (ø"
					+ Double.toString(math.roundTwoDecimals(
							avrgConsumption[1], prefs.prec)) + ")");
		}

		// Get Data
		intent = getIntent();

		// odoStart must be present in the intent; a null extra throws here, and only an empty
		// string falls back to "0".
		odoStart = (intent.getStringExtra("odoStart").length() < 1) ? "0"
				: intent.getStringExtra("odoStart");
		odoEnd = intent.getStringExtra("odoEnd");
		// A missing price becomes "0"; odoEnd, fuel and date are passed on as they come, possibly
		// null.
		price = (intent.getStringExtra("price") == null) ? "0" : intent
				.getStringExtra("price");
		fuel = intent.getStringExtra("fuel");
		date = intent.getStringExtra("date");

		// The averages are read before this call because avrgConsumption[0] is passed in as the
		// reference for the percentage in results[6].
		results = calculations.calculateData(odoStart, odoEnd, fuel, price,
				context, avrgConsumption[0], false);

		// Get saved note (if data saved - edit)
		savedNote = (intent.getStringExtra("note") == null) ? "" : intent
				.getStringExtra("note");

		// set dataID, if a already saved data item is opened
		editDataID = intent.getStringExtra("editDataID");
		// A non-null currentDataID makes the save button update instead of insert; an edited row's
		// id comes from the intent, a new row's from the first save.
		if (editDataID != null) currentDataID = editDataID;

		// results indices used here: 0 consumption per 100, 1 cost per 100, 3 price per unit, 4
		// total price, 5 MPG-style value, 6 percentage, 7 calculated MPG, 8 distance.
		if (!prefs.show_mpg && !prefs.calc_mpg)
			result1 = results[0] + " " + prefs.gas_unit + "/100"
					+ prefs.dist_unit;
		else {
			if (prefs.calc_mpg)
				result1 = results[7] + " MPG (calc)";
			else
				result1 = results[5] + " "
						+ prefs.dist_unit.substring(0, 1).toUpperCase() + "P"
						+ prefs.gas_unit.substring(0, 1).toUpperCase();
		}

		String resProc;

		// A missing minus sign means the value rose; that is bad (red) for per-100 consumption but
		// good (green) for MPG, so the colours swap between modes.
		if (results[6].indexOf("-") == -1) {
			resProc = "+" + results[6] + "%";
			if (!prefs.show_mpg && !prefs.calc_mpg)
				textPercentage.setTextColor(constants.red);
			else
				textPercentage.setTextColor(constants.green);
		} else {
			resProc = (results[6]) + "%";
			if (!prefs.show_mpg && !prefs.calc_mpg)
				textPercentage.setTextColor(constants.green);
			else
				textPercentage.setTextColor(constants.red);
		}

		mainResult.setText(result1);
		textPercentage.setText(resProc);
		valuePricePerUnit.setText(results[1] + prefs.currency_unit);

		pricePerUnit.setText(context.getString(R.string.textPricePer100) + " "
				+ prefs.dist_unit + ":");

		valueDistance.setText(results[8] + " " + prefs.dist_unit);
		textDistance.setText(context.getString(R.string.textDistance) + ":");

		totalPrice.setText(context.getString(R.string.textTotalPrice) + ":");
		valueTotalPrice.setText(results[4] + prefs.currency_unit + " ("
				+ results[3] + prefs.currency_unit + "/" + prefs.gas_unit + ")");

		note.setText(context.getString(R.string.fieldNote) + ":");

		leftButt.setText(context.getString(R.string.buttonNewEntry)
				.toUpperCase());
		rightButt.setText(getString(R.string.buttonSavedItems).toUpperCase()
				+ " (" + carData.countSavedData(prefs.currentCarID, context)
				+ ")");

		addNote.clearFocus();
		addNote.setText(savedNote);

		// countSavedData returns the count as text, so no saved rows shows as the string "0".
		hasSavedData = !carData.countSavedData(prefs.currentCarID, context)
				.equals("0");
		// Greyed text only; the click handler checks hasSavedData again and shows a message
		// instead of opening the list.
		if (!hasSavedData)
			rightButt.setTextColor(constants.c666);
	}

	void startListeners() { // Click listeners
		carButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The car choice is stored when a list item is tapped; OK only rebuilds the screen
				// from the new preference.
				carData.createCarList(context).setPositiveButton(context.getString(R.string.buttonOK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						init();
					}
				}).show();
			}
		});

		leftButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(calculation.this, mainForm.class);
				startActivity(intent);

			}
		});
		rightButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasSavedData) {
					Intent intent = new Intent(calculation.this,
							savedElements.class);
					startActivity(intent);
				} else {
					message.t(context,
							context.getString(R.string.infoNoDataSaved));
				}
			}
		});

		midButt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The first save inserts and sets currentDataID, so later taps on the same screen
				// update that row instead of adding duplicates.
				if (currentDataID == null) {

					insertData();
					// init() runs after saving so the saved-items count and the averages include
					// the new row.
					init();

				} else {

					updateData();
					init();

				}

				if (prefs.reset) {
					Intent intent = new Intent(calculation.this, mainForm.class);
					startActivity(intent);
				}
			}
		});
	}

	/*
	 * Save a new data - note and results - into the running database table
	 * which stores all driven km and used gas
	 */
	void insertData() {
		// Database
		myDB = context.openOrCreateDatabase(constants.DB_NAME,
				Context.MODE_PRIVATE, null);

		// Dataset
		ContentValues values = new ContentValues();

		// Fill DB
		values.put("start_km", odoStart);
		// The row stores the derived distance and unit price from results, not the raw end reading
		// and total.
		values.put("km", results[8]);

		values.put("price", results[3]);
		values.put("l", fuel);

		values.put("true_date", date);

		values.put("car_id", prefs.currentCarID);
		values.put("note", addNote.getText().toString().trim());

		// Set new last km for current car (for next entry)
		ContentValues carValues = new ContentValues();
		// Storing odoEnd as the car's last start reading lets the next entry begin where this one
		// ended.
		carValues.put("last_start_km", odoEnd);
		myDB.update(constants.DB_CARS_TABLE, carValues, "car_id=?",
				new String[] { prefs.currentCarID });

		// Insert
		long lastInsert = myDB.insert(constants.DB_DATA_TABLE, null, values);
		// insert returns -1 on failure, and that is kept as the ID here.
		currentDataID = Long.toString(lastInsert);

		myDB.close();

		message.t(context, context.getString(R.string.messageSaved));
	}

	/*
	 * updateData() only uses the currentDataID (which is != null) and updates
	 * the correct data item in the DB.
	 */

	void updateData() {
		// Database
		myDB = context.openOrCreateDatabase(constants.DB_NAME,
				Context.MODE_PRIVATE, null);

		// Dataset
		ContentValues values = new ContentValues();

		// Fill DB
		if (editDataID != null) { // Only, if saved data item is used - overwrite
									// data with odoStart and results

			values.put("start_km", odoStart);
			values.put("km", results[8]);

			values.put("price", results[3]);
			values.put("l", fuel);

			values.put("true_date", date);
		}

		// Do every time:
		values.put("note", addNote.getText().toString().trim());

		// Update
		myDB.update(constants.DB_DATA_TABLE, values, "data_id=?",
				new String[] { currentDataID });

		myDB.close();

		message.t(context, context.getString(R.string.messageSaved));
	}

	/*
	 * All styles: setting fonts, shadows and text colors of all fields.
	 */
	void initTextFields() { // All find by ID's, and settings of color,
							// typeface, ...
		myFont = Typeface
				.createFromAsset(getAssets(), "font.ttf");

		// car chooser button
		carButt = (Button) findViewById(R.id.carButt);

		mainResult = (TextView) findViewById(R.id.mainResult);
		textPercentage = (TextView) findViewById(R.id.textPercantage);

		textDistance = (TextView) findViewById(R.id.textDistance);
		valueDistance = (TextView) findViewById(R.id.valueDistance);

		pricePerUnit = (TextView) findViewById(R.id.pricePerUnit);
		valuePricePerUnit = (TextView) findViewById(R.id.valuePricePerUnit);

		totalPrice = (TextView) findViewById(R.id.totalPrice);
		valueTotalPrice = (TextView) findViewById(R.id.valueTotalPrice);

		note = (TextView) findViewById(R.id.note);
		addNote = (EditText) findViewById(R.id.addNote);

		midButt = (ImageButton) findViewById(R.id.midButt);
		leftButt = (Button) findViewById(R.id.leftButt);
		rightButt = (Button) findViewById(R.id.rightButt);

		// car chooser
		carButt.setTypeface(myFont);
		carButt.setShadowLayer(1, 1, 1, constants.c000);
		carButt.setTextColor(constants.cFFF);

		// results
		mainResult.setTypeface(myFont);
		// Negative offsets put the shadow up and left on the result fields, while the other fields
		// use down and right.
		mainResult.setShadowLayer(1, -1, -1, constants.c333);
		mainResult.setTextColor(constants.yellow);

		// precentage
		textPercentage.setTypeface(myFont);
		textPercentage.setShadowLayer(1, -1, -1, constants.c333);
		textPercentage.setTextColor(constants.green);

		// price per 100km
		valuePricePerUnit.setTypeface(myFont);
		valuePricePerUnit.setShadowLayer(1, 1, 1, constants.c000);
		valuePricePerUnit.setTextColor(constants.cAAA);

		pricePerUnit.setTypeface(myFont);
		pricePerUnit.setShadowLayer(1, 1, 1, constants.c000);
		pricePerUnit.setTextColor(constants.cAAA);

		// distance
		textDistance.setTypeface(myFont);
		textDistance.setShadowLayer(1, 1, 1, constants.c000);
		textDistance.setTextColor(constants.cAAA);

		valueDistance.setTypeface(myFont);
		valueDistance.setShadowLayer(1, 1, 1, constants.c000);
		valueDistance.setTextColor(constants.cAAA);

		// total price
		totalPrice.setTypeface(myFont);
		totalPrice.setShadowLayer(1, 1, 1, constants.c000);
		totalPrice.setTextColor(constants.cAAA);

		valueTotalPrice.setTypeface(myFont);
		valueTotalPrice.setShadowLayer(1, 1, 1, constants.c000);
		valueTotalPrice.setTextColor(constants.cAAA);

		// own note
		note.setTypeface(myFont);
		note.setShadowLayer(1, 1, 1, constants.c000);
		note.setTextColor(constants.cAAA);

		// own note
		addNote.setTypeface(myFont);
		addNote.setShadowLayer(1, 1, 1, constants.c000);
		addNote.setTextColor(constants.cAAA);
		addNote.setHintTextColor(constants.c666);
		addNote.clearFocus();

		area = (LinearLayout) findViewById(R.id.area);
		// Focus moves to the layout so the note field does not take focus and open the keyboard
		// when the screen appears.
		area.requestFocus();

		// buttons
		leftButt.setTypeface(myFont);
		leftButt.setTextColor(constants.cFFF);

		rightButt.setTypeface(myFont);
		rightButt.setTextColor(constants.cFFF);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       menues.menuItemClick(this, item);
       return true;
   }
	
	
}
