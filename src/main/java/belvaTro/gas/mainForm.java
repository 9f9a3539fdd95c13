/*
 * Activity for entering one fuel-up: it builds a left- or right-handed form and fills it either
 * with defaults for a new entry or with a stored row chosen by editDataID. An on-screen number pad
 * writes into the field held in actSelectedField, and the system keyboard is kept hidden. After
 * each key, checkFields recomputes readyToCompute and errorMessage and colours the middle button;
 * that button hands the field texts, saveDate, the note and editDataID to the calculation
 * activity. init rebuilds the whole screen on every resume, after quick setup, after the car
 * chooser and after reset. Dates are kept as yyyy-MM-dd in saveDate and shown in the user's
 * format.
 */
package belvaTro.gas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class mainForm extends Activity {

	/**
	 * Id passed to showDialog by the date field and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;

	//View Objects	
	Typeface myFont;
	Button carButt, num0, num1, num2, num3, num4, num5, num6, num7, num8, num9,
			leftButt, rightButt, numDel, numComa;
	/**
	 * actSelectedField is the field that receives number-pad input; it is always one of the four
	 * EditTexts and starts as editOdoEnd after setText.
	 */
	EditText editOdoStart, editOdoEnd, editFuel, editPrice, actSelectedField;
	TextView textOdoStart, textOdoEnd, textFuel, textFuelUnit, textPrice,
			textPriceUnit, textDate, editDate, editOdoStartUnit,
			editOdoEndUnit;
	ImageButton midButt;
	LinearLayout field01;

	//Variables
	String[] todaysDate, convDate;
	/**
	 * saveDate always holds yyyy-MM-dd, whether it comes from today, the picker or a loaded row,
	 * and is passed on unchanged; dateFormat is the user's display format.
	 */
	String dateFormat, dateString, saveDate;
	/**
	 * Three averages from gasCalculations; setText picks index 0, 1 or 2 according to the mpg
	 * preferences.
	 */
	Double[] avrgConsumption;
	/**
	 * reset keeps init from re-reading editDataID from the intent, and hasSavedData decides
	 * whether the saved-items button opens the list.
	 */
	boolean reset, hasSavedData;
	String errorMessage; 
	Intent intent;
	/**
	 * Null means a new entry; otherwise the data_id of the row being edited.
	 */
	String editDataID;

	Context context;
	/**
	 * Gate for the middle button, kept current by checkFields.
	 */
	Boolean readyToCompute = false;
	/**
	 * Set only when a stored row is loaded, so it stays null for new entries.
	 */
	String savedNote = null;
	vars v = new vars();
	messages message = new messages();
	prefManager prefs = new prefManager();
	formatDate formatDate = new formatDate();
	math math = new math ();
	gasCalculations gc = new gasCalculations();
	carData carData = new carData();
	menues menues = new menues();
	SQLiteDatabase myDB = null;
	/** This Method is the Calendar Listener fires when the calendar got a date selected */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// monthOfYear is 0-based, so 1 is added before padding; monthOfYear 2 and dayOfMonth 7
		// give "-03-07". Only index 0 of formatUsersDate, the display text, is shown.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String monthPad, dayPad;
			monthPad = (monthOfYear+1) < 10 ? "0" : "";
			dayPad = dayOfMonth < 10 ? "0" : "";
			saveDate = year + "-" + monthPad
					+ (monthOfYear + 1) + "-" + dayPad + dayOfMonth;
			Log.v("gasCalc", saveDate);
			formatDate temp = new formatDate();
			editDate.setText(temp.formatUsersDate(saveDate, dateFormat)[0]);
		};

	};

	/**
	 * Rebuilds the screen from scratch, so order matters: preferences first because the date
	 * format and layout depend on them, the theme before setContentView, views found before
	 * listeners and text are set, and today's date computed before setText reads todaysDate.
	 */
	void init() {

		prefs.getPrefs(mainForm.this);
		dateFormat = prefs.date_format;

		context = this;
		// After the reset button, editDataID must stay null even though the intent still carries
		// the extra.
		if(!reset){
			intent = getIntent();
			editDataID = intent.getStringExtra("editDataID");
		}
		
		// setTheme only takes effect if it runs before setContentView below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) //Set Theme Holo for Honeycomb and newer
			setTheme(android.R.style.Theme_Holo);
		
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) //Set Landscape mode for older than Gingerbread
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


		setTitle(getString(R.string.appSlogan));

		// Both layouts must supply the same view ids, because initTextFields looks them up without
		// regard to which one was inflated.
		setContentView((prefs.leftHand)?R.layout.main_form_left:R.layout.main_form_right);

		initTextFields();
		startListeners();

		/** Set date to today **/
		Date date = new Date();
		// yyyy-MM-dd is the form formatUsersDate reads and the form stored in saveDate.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		dateString = formatter.format(date);
		saveDate = dateString;
		todaysDate = formatDate.formatUsersDate(dateString, dateFormat);
		// convDate feeds the initial year, month and day of the date picker in onCreateDialog.
		convDate = todaysDate;

		setText(); //Setting textfields
		checkFields(); //Check wether mandatory fields are filled with any data
		
		//Change preferences to "initiated" after first start
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editSettings = settings.edit();
		// Quick setup runs only while the quickSetup preference is false; writing true makes it
		// appear once.
		if(!prefs.quickSetup){
			quickSetup();
			editSettings.putBoolean("quickSetup", true);
			editSettings.commit();
		}
		
		// showMessage is cleared on every init, not only after quick setup.
		editSettings.putBoolean("showMessage", false);
		editSettings.commit();
		
	}
	
	//Quicksetup
	void quickSetup(){
		// Its OK button reruns init so the settings chosen there take effect at once.
		quickSetup quickSetup = new quickSetup(context);
    	quickSetup.setTitle(context.getString(R.string.setupHeader));
    	quickSetup.setIcon(R.drawable.ic_menu_preferences);
    	quickSetup.setButton(context.getString(R.string.buttonOK), new DialogInterface.OnClickListener() {
    		

			public void onClick(DialogInterface dialog, int id) {
				init();
				dialog.cancel();
			}
    	});
    	quickSetup.show();

	}



	
	/**
	 * Fills labels, units and values; it needs initTextFields done and todaysDate set, and it
	 * reloads averages and saved counts on each call.
	 */
	void setText(){		
		
		
		avrgConsumption = gc.getAvrg(this, prefs.currentCarID);
		
		carButt.setText(carData.basicCarData(this, prefs.currentCarID)[0]);
		// calc_mpg selects index 2, show_mpg without calc_mpg selects index 1, and neither selects
		// index 0; each is rounded to prefs.prec places.
		if (prefs.show_mpg || prefs.calc_mpg) {
			if(prefs.calc_mpg){
				carButt.append(" (ø" + Double.toString(math.roundTwoDecimals(avrgConsumption[2], prefs.prec)) + ")");
			}else{
				carButt.append(" (ø" + Double.toString(math.roundTwoDecimals(avrgConsumption[1], prefs.prec)) + ")");
			}
		} else {
			carButt.append(" (ø" + Double.toString(math
					.roundTwoDecimals(avrgConsumption[0], prefs.prec)) + ")");
		}

		textOdoStart.setText(getString(R.string.textOdoStart));
		textOdoEnd.setText(getString(R.string.textOdoEnd));
		textFuel.setText(getString(R.string.textFuel));
		textPrice.setText(getString((prefs.useTotalPrice) ? R.string.textTotalPrice : R.string.textPrice));
		textDate.setText(getString(R.string.textDate));
		editOdoStartUnit.setText(" " + prefs.dist_unit);
		editOdoEndUnit.setText(" " + prefs.dist_unit);
		textFuelUnit.setText(" " + prefs.gas_unit);
		textPriceUnit.setText(" " + prefs.currency_unit
				+ ((prefs.useTotalPrice) ? "" : "/" + prefs.gas_unit));
		

		
		/** If it is a new one and not a edit:**/
		if(editDataID == null){
			//Set default Data
			if(prefs.rememberStartDist){				
				// Index 2 of basicCarData is used as the car's last odometer reading and index 0
				// as its display name.
				editOdoStart.setText(carData.basicCarData(this, prefs.currentCarID)[2]);			
			}
			// A new entry starts with the end reading, fuel and price empty, so checkFields marks
			// the form not ready.
			editOdoEnd.setText("");
			editFuel.setText("");
			editPrice.setText("");
			editDate.setText(todaysDate[0]);
		}else{		
			//Set data of chosen item from history
			Log.v("gasCalc", editDataID);
			
			// Reads the one row with the chosen data_id; moveToFirst assumes that row exists.
			myDB = context.openOrCreateDatabase(v.DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
			String[] toSelect = {"data_id", "km", "l", "price", "note", "true_date", "start_km"};	
			Cursor myCursor = myDB.query(v.DB_DATA_TABLE, toSelect, "data_id = ?", new String[] {editDataID}, null, null, null);
			myCursor.moveToFirst();
			editOdoStart.setText(myCursor.getString(6));			
			// The end reading is rebuilt as start_km plus km; 1000 and 450 give "1450.0", since
			// Double.toString always adds a decimal part.
			editOdoEnd.setText(Double.toString(Double.parseDouble(myCursor.getString(6)) + Double.parseDouble(myCursor.getString(1))));
			editFuel.setText(myCursor.getString(2));
			editPrice.setText(myCursor.getString(3));
			editDate.setText(formatDate.formatUsersDate(myCursor.getString(5), prefs.date_format)[0]);
			// The stored true_date is kept raw so the calculation screen receives the same
			// yyyy-MM-dd text.
			saveDate = myCursor.getString(5);
			savedNote = myCursor.getString(4);			
			myCursor.close();
			myDB.close();
		}

		leftButt.setText(getString(R.string.buttonReset).toUpperCase());
		rightButt.setText(getString(R.string.buttonSavedItems).toUpperCase()
				+ " (" + carData.countSavedData(prefs.currentCarID, context) + ")");
		// countSavedData returns a String, so "0" is compared as text.
		hasSavedData = !carData.countSavedData(prefs.currentCarID, context).equals("0");
		
		if (!hasSavedData) rightButt.setTextColor(v.c666);
		
		// Makes the end reading the active, highlighted field without a touch event.
		hideKeyboard(editOdoEnd, textOdoEnd, editOdoEndUnit, null);
		actSelectedField = editOdoEnd;
	}

	/**
	 * Wires every control. Each touch listener returns false, so the widget still handles the
	 * event itself.
	 */
	public void startListeners() {

		// Pressing OK in the car chooser reruns init so the form shows the newly current car's
		// name, average and count.
		carButt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder carDataChooser = carData
						.createCarList(context);
				carDataChooser.setPositiveButton(context
						.getString(R.string.buttonOK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								init();
							}
						});
				carDataChooser.show();

			}
		});

		/**Correct value per long click or when moving between fields **/
		editOdoStart.setOnLongClickListener(new View.OnLongClickListener() {

			// Returning false leaves the long press unconsumed after the field is emptied.
			public boolean onLongClick(View v) {
				editOdoStart.setText("");
				return false;
			}
		});

		editOdoEnd.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				editOdoEnd.setText("");
				return false;
			}
		});
		
		editFuel.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				editFuel.setText("");
				return false;
			}
		});
		
		editPrice.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				editPrice.setText("");
				return false;
			}
		});

		/** Start handling the possible fields when touching them**/
		editOdoStart.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// The event is forwarded so the field can place its cursor where it was touched.
				hideKeyboard(editOdoStart, textOdoStart, editOdoStartUnit, event);
				actSelectedField = editOdoStart;
				return false;
			}
		});

		editOdoEnd.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(editOdoEnd, textOdoEnd, editOdoEndUnit, event);
				actSelectedField = editOdoEnd;
				return false;
			}
		});

		editFuel.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(editFuel, textFuel, textFuelUnit, event);
				actSelectedField = editFuel;
				return false;
			}
		});

		editPrice.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(editPrice, textPrice, textPriceUnit, event);
				actSelectedField = editPrice;
				return false;
			}
		});
		
		//Same for text fields
		textOdoStart.setOnClickListener(new OnClickListener() {
			
			// Tapping a label selects its field like a touch, but with no event to forward.
			public void onClick(View v) {
				hideKeyboard(editOdoStart, textOdoStart, editOdoStartUnit, null);
				actSelectedField = editOdoStart;
			}
		});

		textOdoEnd.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				hideKeyboard(editOdoEnd, textOdoEnd, editOdoEndUnit, null);
				actSelectedField = editOdoEnd;
			}
		});

		textFuel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				hideKeyboard(editFuel, textFuel, textFuelUnit, null);
				actSelectedField = editFuel;
			}
		});

		textPrice.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				hideKeyboard(editPrice, textPrice, textPriceUnit, null);
				actSelectedField = editPrice;
			}
		});	

		//Init calendar 
		editDate.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// The date field only opens the picker; its text is set in mDateSetListener.
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});

		//Start key pressing - high lighting of pressed key
		//than call function to pass the number to the selected field
		num0.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_UP restores the normal drawable and enters the digit; any other action,
				// including down and move, shows the pressed drawable.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightKey(num0, R.drawable.num0);
					useKeyboard("0");
				} else {
					highlightKey(num0, R.drawable.num0o);
				}
				return false;
			}
		});

		num1.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightKey(num1, R.drawable.num1);
					useKeyboard("1");
				} else {
					highlightKey(num1, R.drawable.num1o);
				}
				return false;
			}
		});

		num2.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightKey(num2, R.drawable.num2);
					useKeyboard("2");
				} else {
					highlightKey(num2, R.drawable.num2o);
				}
				return false;
			}
		});

		num3.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightKey(num3, R.drawable.num3);
					useKeyboard("3");
				} else {
					highlightKey(num3, R.drawable.num3o);
				}
				return false;
			}
		});
		num4.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightKey(num4, R.drawable.num4);
					useKeyboard("4");
				} else {
					highlightKey(num4, R.drawable.num4o);
				}
				return false;
			}
		});

		num5.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightKey(num5, R.drawable.num5);
					useKeyboard("5");
				} else {
					highlightKey(num5, R.drawable.num5o);
				}
				return false;
			}
		});

		num6.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightKey(num6, R.drawable.num6);
					useKeyboard("6");
				} else {
					highlightKey(num6, R.drawable.num6o);
				}
				return false;
			}
		});
		num7.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightKey(num7, R.drawable.num7);
					useKeyboard("7");
				} else {
					highlightKey(num7, R.drawable.num7o);
				}
				return false;
			}
		});

		num8.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightKey(num8, R.drawable.num8);
					useKeyboard("8");
				} else {
					highlightKey(num8, R.drawable.num8o);
				}
				return false;
			}
		});
		num9.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightKey(num9, R.drawable.num9);
					useKeyboard("9");
				} else {
					highlightKey(num9, R.drawable.num9o);
				}
				return false;
			}
		});
		numComa.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightKey(numComa, R.drawable.period);
					// The point is entered like a digit; useKeyboard refuses a second one.
					useKeyboard(".");
				} else {
					highlightKey(numComa, R.drawable.periodo);
				}
				return false;
			}
		});
		numDel.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					highlightKey(numDel, R.drawable.delete);
					// Deleting on release uses the same press highlighting as the digit keys.
					useKeyboardDel();
				} else {
					highlightKey(numDel, R.drawable.deleteo);
				}
				return false;
			}
		});

		midButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// When the form is not ready, the message last chosen by checkFields is shown:
				// either empty fields or an end reading below the start.
				if (readyToCompute) {
					Intent i = new Intent(context, calculation.class);
					
					/** Pass all values to the calculation window */
					i.putExtra("odoStart", editOdoStart.getText()
							.toString());
					i.putExtra("odoEnd", editOdoEnd.getText().toString());
					i.putExtra("price", editPrice.getText().toString());
					i.putExtra("fuel", editFuel.getText().toString());
					i.putExtra("date", saveDate);
					// note is null for new entries; editDataID tells the calculation screen
					// whether this is an edit.
					i.putExtra("note", savedNote);
					i.putExtra("editDataID", editDataID);
					
					startActivity(i);
				}else{
					message.simpleMessage(context, errorMessage);
				}
			}
		});

		leftButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing editDataID and setting reset makes init build an empty new-entry form
				// rather than reload the edited row.
				editDataID = null;
				reset = true;
				init();
			}
		});
		rightButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button is still clickable when nothing is saved; it shows a short notice
				// instead and was already greyed out in setText.
				if (hasSavedData) {
					Intent i = new Intent(mainForm.this, savedElements.class);
					startActivity(i);

				} else {
					message.t(context, context
							.getString(R.string.infoNoDataSaved));
				}
			}
		});

	}

	/** Method to initiate all Views **/
	
	void initTextFields() {
		// Looks up every view in the inflated layout and applies the asset font, shadow and
		// default colours; it must run after each setContentView because init inflates a fresh
		// layout.
		carButt = (Button) findViewById(R.id.carButt);
		textOdoStart = (TextView) findViewById(R.id.textOdoStart);
		textOdoEnd = (TextView) findViewById(R.id.textOdoEnd);
		textFuel = (TextView) findViewById(R.id.textFuel);
		textPrice = (TextView) findViewById(R.id.textPrice);
		textDate = (TextView) findViewById(R.id.textDate);

		editOdoStart = (EditText) findViewById(R.id.editOdoStart);
		editOdoEnd = (EditText) findViewById(R.id.editOdoEnd);
		editFuel = (EditText) findViewById(R.id.editFuel);
		editPrice = (EditText) findViewById(R.id.editPrice);
		editDate = (TextView) findViewById(R.id.editDate);
		
		editOdoStartUnit = (TextView) findViewById(R.id.editOdoStartUnit);
		editOdoEndUnit = (TextView) findViewById(R.id.editOdoEndUnit);
		textFuelUnit = (TextView) findViewById(R.id.textFuelUnit);
		textPriceUnit = (TextView) findViewById(R.id.textPriceUnit);

		num0 = (Button) findViewById(R.id.num0);
		num1 = (Button) findViewById(R.id.num1);
		num2 = (Button) findViewById(R.id.num2);
		num3 = (Button) findViewById(R.id.num3);
		num4 = (Button) findViewById(R.id.num4);
		num5 = (Button) findViewById(R.id.num5);
		num6 = (Button) findViewById(R.id.num6);
		num7 = (Button) findViewById(R.id.num7);
		num8 = (Button) findViewById(R.id.num8);
		num9 = (Button) findViewById(R.id.num9);
		numComa = (Button) findViewById(R.id.numComa);
		numDel = (Button) findViewById(R.id.numDel);
		midButt = (ImageButton) findViewById(R.id.midButt);
		leftButt = (Button) findViewById(R.id.leftButt);
		rightButt = (Button) findViewById(R.id.rightButt);

		field01 = (LinearLayout) findViewById(R.id.field01);

		// Set Font for all Text Fields and EditText Fields//
		myFont = Typeface.createFromAsset(getAssets(), "font.ttf");

		carButt.setTypeface(myFont);
		carButt.setShadowLayer(1, 1, 1, v.c000);
		carButt.setTextColor(v.cFFF);
		
		textOdoStart.setTypeface(myFont);
		textOdoStart.setShadowLayer(1, 1, 1, v.c000);
		textOdoStart.setTextColor(v.yellow);
		
		editOdoStart.setTypeface(myFont);
		editOdoStart.setShadowLayer(1, 1, 1, v.c000);
		editOdoStart.setTextColor(v.yellow);
		editOdoStart.setHintTextColor(v.cDDD);		

		editOdoStartUnit.setTypeface(myFont);
		editOdoStartUnit.setShadowLayer(1, 1, 1, v.c000);
		editOdoStartUnit.setTextColor(v.yellow);
		
		textOdoEnd.setTypeface(myFont);
		textOdoEnd.setShadowLayer(1, 1, 1, v.c000);
		textOdoEnd.setTextColor(v.cAAA);
		
		editOdoEnd.setTypeface(myFont);
		editOdoEnd.setShadowLayer(1, 1, 1, v.c000);
		editOdoEnd.setTextColor(v.cDDD);
		editOdoEnd.setHintTextColor(v.cDDD);
		
		editOdoEndUnit.setTypeface(myFont);
		editOdoEndUnit.setShadowLayer(1, 1, 1, v.c000);
		editOdoEndUnit.setTextColor(v.cDDD);

		
		textFuel.setTypeface(myFont);
		textFuel.setShadowLayer(1, 1, 1, v.c000);
		textFuel.setTextColor(v.cAAA);
		
		editFuel.setTypeface(myFont);
		editFuel.setShadowLayer(1, 1, 1, v.c000);
		editFuel.setTextColor(v.cDDD);
		editFuel.setHintTextColor(v.cDDD);
		
		textFuelUnit.setTypeface(myFont);
		textFuelUnit.setShadowLayer(1, 1, 1, v.c000);
		textFuelUnit.setTextColor(v.cDDD);
		
		textPrice.setTypeface(myFont);
		textPrice.setShadowLayer(1, 1, 1, v.c000);
		textPrice.setTextColor(v.cAAA);
		
		editPrice.setTypeface(myFont);
		editPrice.setShadowLayer(1, 1, 1, v.c000);
		editPrice.setTextColor(v.cDDD);
		editPrice.setHintTextColor(v.cDDD);
		
		textPriceUnit.setTypeface(myFont);
		textPriceUnit.setShadowLayer(1, 1, 1, v.c000);
		textPriceUnit.setTextColor(v.cDDD);
		
		textDate.setTypeface(myFont);
		textDate.setShadowLayer(1, 1, 1, v.c000);		
		textDate.setTextColor(v.cAAA);
		
		editDate.setTypeface(myFont);
		editDate.setShadowLayer(1, 1, 1, v.c000);
		editDate.setTextColor(v.cDDD);

		leftButt.setTypeface(myFont);
		leftButt.setTextColor(v.cFFF);
		rightButt.setTypeface(myFont);
		rightButt.setTextColor(v.cFFF);

	}

	/**
	 * Swaps the whole background drawable; the "o" variants are the pressed look.
	 */
	void highlightKey(Button key, int drawable) {
		key.setBackgroundResource(drawable);
	}

	/**
	 * Inserts num at the cursor when the field has fewer than 8 characters and, for ".", none yet.
	 * Text "12" with the cursor at 1 and num "5" becomes "152" with the cursor at 2. checkFields
	 * runs even when the key was refused.
	 */
	void useKeyboard(String num) {
		int actPos;
		if (actSelectedField.length() < 8) {
			if (!(actSelectedField.getText().toString().contains(".") && num.equals("."))){
				actPos = actSelectedField.getSelectionStart();
				String actText =  actSelectedField.getText().toString();
				String beginText = actText.substring(0, actPos);
				String endText = actText.substring(actPos, actText.length());			
				actSelectedField.setText(beginText + num + endText);				
				actSelectedField.setSelection(actPos + 1);
			}
		}			
		checkFields();
	}


	/**
	 * Removes the character before the cursor; at position 0 nothing changes. "152" with the
	 * cursor at 2 becomes "12" with the cursor at 1.
	 */
	void useKeyboardDel() {
		int actPos;
		actPos = actSelectedField.getSelectionStart();
		if (actPos > 0){			
			
			String actText =  actSelectedField.getText().toString();
			String beginText = actText.substring(0, actPos - 1);
			String endText = actText.substring(actPos, actText.length());
			
			actSelectedField.setText(beginText + endText);
			actSelectedField.setSelection(actPos - 1);
		}		
		checkFields();
	}

	/**Check all mandatory fields wether they are filled with data or not**/
	
	void checkFields() {
		// A lone "." from the keypad is no number, so it counts as a missing reading.
		if (editOdoEnd.getText().toString().matches("\\.?") || editFuel.getText().toString().matches("\\.?") || editOdoStart.getText().toString().equals(".")) {
			// The end reading and fuel must hold more than "" or "."; the start reading may be
			// empty, and the price is never checked.
			readyToCompute = false;
			errorMessage = context.getString(R.string.messageFieldError);
		} else{
			readyToCompute = true;
		}
		
		// The difference check runs only when a start reading is present and the first test
		// passed; start 1000 and end 950 give -50, so the form is not ready.
		if(!editOdoStart.getText().toString().equals("") && readyToCompute){			
			// Both fields take only digits and at most one point from the keypad, and a lone "." is
			// refused above.
			if((Double.parseDouble(editOdoEnd.getText().toString()) - Double.parseDouble(editOdoStart.getText().toString()))< 0.0){
				readyToCompute = false;				
				errorMessage = context.getString(R.string.messageFieldError1);
				
			}
		}
		
		// Green means the middle button will start the calculation; red means it will show
		// errorMessage.
		midButt
				.setBackgroundResource((readyToCompute) ? R.drawable.green_start
						: R.drawable.red_start);
	}

	/**High lighting of current 'active' field **/	 
	
	void hideKeyboard(EditText field, TextView label, TextView unitLabel, MotionEvent event) {
		
		//Undo all color changes
		textOdoStart.setTextColor(v.cAAA);
		// Called with the field to activate, its label, its unit label and the touch event or
		// null. Every field, label and unit first gets its idle colour; then only the chosen three
		// turn yellow, so one field is highlighted at a time.
		editOdoStart.setTextColor(v.cDDD);

		textOdoEnd.setTextColor(v.cAAA);
		editOdoEnd.setTextColor(v.cDDD);

		textFuel.setTextColor(v.cAAA);
		editFuel.setTextColor(v.cDDD);
		
		textPrice.setTextColor(v.cAAA);
		editPrice.setTextColor(v.cDDD);
		
		textDate.setTextColor(v.cAAA);
		editDate.setTextColor(v.cDDD);
		
		editOdoStartUnit.setTextColor(v.cDDD);
		editOdoEndUnit.setTextColor(v.cDDD);
		textFuelUnit.setTextColor(v.cDDD);
		textPriceUnit.setTextColor(v.cDDD);
		
		//Change color of selected
		field.setTextColor(v.yellow);
		label.setTextColor(v.yellow);
		unitLabel.setTextColor(v.yellow);
		

		// TYPE_NULL stops the soft keyboard from opening, and focus is still requested so the
		// cursor shows for the number pad.
		field.setInputType(InputType.TYPE_NULL);
		if(event != null) field.onTouchEvent(event);
		field.setFocusableInTouchMode(true);
		field.requestFocus();
			
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
		// Keeps the soft keyboard hidden for the whole window, not just this field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Leaves the cursor at the end of the text, so the next key appends.
		field.setSelection(field.length());
	}

	/**
	 * Creation does nothing else; all view setup happens in onResume through init.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * init runs on every resume, so coming back from the calculation or saved-items screen reloads
	 * preferences, averages and saved counts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	/**
	 * Every item is handed to menues, and true is always returned as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		menues.menuItemClick(this, item);

	    return true;
	}

	
	/**
	 * The framework calls this only the first time showDialog uses an id, then reuses that dialog.
	 * convDate index 1 is the year, index 2 the 1-based month (reduced by 1 for the picker) and
	 * index 3 the day.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, (int) Double
					.parseDouble(convDate[1]), (int) Double
					.parseDouble(convDate[2]) - 1, (int) Double
					.parseDouble(convDate[3]));			
			
			break;
		}
		return dialog;
	}

}
