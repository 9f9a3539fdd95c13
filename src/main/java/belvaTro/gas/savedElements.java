/*
 * Lists every saved entry of the car that prefs names as current, newest date first, and lets a
 * long press view, edit or delete one. onResume calls init, which reloads prefs, sets the layout
 * and builds the adapter through createList. createList reads that car's gc_data rows, runs each
 * one through gasCalculations.calculateData against the car's average, and keeps the formatted
 * strings in one map per row. The context menu reads a row's map back by its position: "did" names
 * the database row for edit and delete, and "details" feeds the viewer. A confirmed delete runs
 * init again, so the list is rebuilt from the database.
 */
package belvaTro.gas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the current car's saved entries, newest first; a long press views, edits or deletes one.
 */
public class savedElements extends Activity {
	vars				constants		=new vars();
	messages			message			=new messages();
	prefManager			prefs			=new prefManager();
	formatDate			formatDate		=new formatDate();
	gasCalculations		gc				=new gasCalculations();
	menues				menues			=new menues();
	/**
	 * Opened and closed again within each query or delete, so it is only open during one of those
	 * steps.
	 */
	SQLiteDatabase		myDB			=null;
	Context				context;
	ListView			itemList;
	Typeface			myFont;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so an entry edited in mainForm shows its new values.
		init();
	}
	
	/**
	 * Runs on every resume and after a delete; setContentView replaces the whole view tree, so the
	 * list, its adapter and its context-menu listener are set again each time. prefs.getPrefs
	 * comes first because createList reads the current car and the units from it.
	 */
	void init() {
		context = this;
		prefs.getPrefs(context);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) setTheme(android.R.style.Theme_Holo);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setTitle(getString(R.string.appSlogan));
		setContentView(R.layout.saved_elements);
		
		myFont = Typeface.createFromAsset(getAssets(), "font.ttf");
		itemList = (ListView) findViewById(R.id.itemList);
		itemList.setAdapter(createList());
		itemList.setOnCreateContextMenuListener(listChooser);
	}
	
	/**
	 * One row a saved entry of the current car: date, consumption with its % against the car's
	 * average, total price; "details" holds the text that View shows.
	 */
	SimpleAdapter createList() {
		// Index 0 is the car's fuel per 100 distance over all its rows; for 60 fuel over 1000
		// distance it is 6.0, and for a car with no rows it is NaN.
		Double[] avrgConsumption = gc.getAvrg(context, prefs.currentCarID);
		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		
		myDB = openOrCreateDatabase(constants.DB_NAME, Context.MODE_PRIVATE, null);
		String[] toSelect = {"data_id", "km", "l", "price", "note", "true_date"};
		// true_date holds yyyy-mm-dd text, so text order is date order; entries of the same day
		// fall back to data_id, newest saved first.
		Cursor myCursor = myDB.query(constants.DB_DATA_TABLE, toSelect, "car_id = ?", new String[]{prefs.currentCarID}, null, null, "true_date DESC ,data_id DESC", null);
		while (myCursor.moveToNext()) {
			// Start "0" is passed because the km column holds the trip distance, so the distance
			// equals km. The true flag treats the stored price as a unit price even when the
			// total-price setting is on. For km 500, l 40, price 1.5 and an average of 10.0 the
			// results give 8.0 per 100 at [0], a total of 60.0 at [4], -20.0 percent at [6] and
			// 500.0 distance at [8].
			String[] results = gc.calculateData("0", myCursor.getString(1), myCursor.getString(2), myCursor.getString(3), context, avrgConsumption[0], true);
			String consumption;
			// calc_mpg wins over show_mpg. With show_mpg alone, the label is built from the units'
			// first letters, so miles and gal give "MPG" and km and L give "KPL".
			if (!prefs.show_mpg && !prefs.calc_mpg)
				consumption = results[0] + " " + prefs.gas_unit + "/100" + prefs.dist_unit;
			else if (prefs.calc_mpg)
				consumption = results[7] + " MPG (calc)";
			else
				consumption = results[5] + " " + prefs.dist_unit.substring(0, 1).toUpperCase() + "P" + prefs.gas_unit.substring(0, 1).toUpperCase();
			// A plus sign is added only when the percent has no minus, so -20.0 shows as
			// "(-20.0%)" and 12.5 as "(+12.5%)".
			consumption += " (" + (results[6].indexOf("-") == -1 ? "+" : "") + results[6] + "%)";
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("did", myCursor.getString(0));
			// Element 0 of formatUsersDate is the date in the user's format; an unknown format
			// leaves it null.
			map.put("date", formatDate.formatUsersDate(myCursor.getString(5), prefs.date_format)[0]);
			map.put("difference", consumption);
			map.put("price", results[4] + prefs.currency_unit);
			// Never bound to a view; only the View item of the context menu reads it. A null note
			// shows as an empty text.
			map.put("details", getString(R.string.textDistance) + ": " + results[8] + " " + prefs.dist_unit
					+ "\n" + getString(R.string.textFuel) + ": " + results[2] + " " + prefs.gas_unit
					+ "\n" + getString(R.string.textPrice) + ": " + results[3] + prefs.currency_unit + "/" + prefs.gas_unit
					+ "\n" + getString(R.string.textTotalPrice) + ": " + results[4] + prefs.currency_unit
					+ "\n" + consumption
					+ "\n" + getString(R.string.fieldNote) + ": " + (myCursor.getString(4) == null ? "" : myCursor.getString(4)));
			fillMaps.add(map);
		}
		myDB.close();
		
		// The key and id arrays pair up by position: date, difference, price and did.
		SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.saved_elements_item,
				new String[] { "date", "difference", "price", "did" },
				new int[] { R.id.date, R.id.difference, R.id.price, R.id.did });
		// The rows are drawn in the app font and colours, like the other lists.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			// Returning true tells SimpleAdapter the view is done and to skip its own binding,
			// which is why the text is set here.
			public boolean setViewValue(View view, Object data, String text) {
				((TextView) view).setTypeface(myFont);
				((TextView) view).setTextColor(view.getId() == R.id.difference ? constants.yellow : constants.cDDD);
				((TextView) view).setText(text);
				return true;
			}
		});
		return adapter;
	}
	
	View.OnCreateContextMenuListener listChooser = new View.OnCreateContextMenuListener() {
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// SimpleAdapter hands back the map from fillMaps at that position, so its keys are
			// those put in createList.
			HashMap entry = (HashMap) itemList.getItemAtPosition(info.position);
			menu.setHeaderTitle("" + entry.get("date"));
			getMenuInflater().inflate(R.menu.itemmenu, menu);
		}
	};
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Declared final so that the delete dialog's listener can still read the row after this
		// method returns.
		final HashMap entry = (HashMap) itemList.getItemAtPosition(info.position);
		
		switch (item.getItemId()) {
		case R.id.view:
			textViewer viewer = new textViewer(context, (String) entry.get("details"));
			viewer.setTitle("" + entry.get("date"));
			// A null listener makes OK simply close the viewer.
			viewer.setButton(getString(R.string.buttonOK), (DialogInterface.OnClickListener) null);
			viewer.show();
			break;
		case R.id.edit:
			// mainForm loads the row by this id, and calculation then updates that same row.
			Intent i = new Intent(context, mainForm.class);
			i.putExtra("editDataID", (String) entry.get("did"));
			startActivity(i);
			break;
		case R.id.delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("" + entry.get("date"));
			builder.setMessage(R.string.infoConfirmDelete);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// createList closed the database, so it is opened again just for this delete.
					myDB = openOrCreateDatabase(constants.DB_NAME, Context.MODE_PRIVATE, null);
					myDB.delete(constants.DB_DATA_TABLE, "data_id = ?", new String[] { (String) entry.get("did") });
					myDB.close();
					message.t(context, getString(R.string.infoItemDeleted));
					// Rebuilds the list from the database so the deleted row is gone.
					init();
				}
			});
			// A null listener makes Cancel just dismiss the dialog, leaving the row in place.
			builder.setNegativeButton(R.string.buttonCancel, null);
			builder.show();
			break;
		}
		// Cancel only closes the menu.
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		menues.menuItemClick(this, item);
		return true;
	}
}
