/*
 * Screen that lists the stored cars from the gc_cars table, marks the current one, and lets the
 * user set the current car, edit a car or delete it through a long-press context menu. onResume
 * inflates the layout and calls createListOfCars, which reloads the settings, looks up the views
 * and refills the list from the database; each change made from a dialog calls it again so the
 * list and check mark match the stored data. The id of the row being edited or deleted is kept in
 * a field between opening a dialog and pressing its button. The add button shows a dialog offering
 * a web page rather than adding a car.
 */
package belvaTro.gas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class manageCars extends Activity {
	Context c;
	ListView newCarList;
	private Button addCar;
	Button addNewCar;
	
	TextView ac1, ac2, ac3, ac4;

	/**
	 * Set when the edit or delete dialog opens and read later inside that dialog's button
	 * callback, so the button acts on the car of the most recently opened dialog.
	 */
	public String ID2del = null, ID2edit = null;

	public String DB_NAME = "gasCalc.db",
			   	  DB_CARS_TABLE = "gc_cars",
			   	  DB_DATA_TABLE = "gc_data",
			   	  currentCarID = null;

	/**
	 * Reassigned by each method that opens the database, and closed by that same method before it
	 * finishes.
	 */
	SQLiteDatabase myDB = null;
	vars v = new vars();
	messages message = new messages();
	prefManager prefs = new prefManager();
	formatDate formatDate = new formatDate();
	math math = new math();
	gasCalculations gc = new gasCalculations();
	carData carData = new carData();
	menues menues = new menues();
	
	Typeface myFont;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		
		// Define context
		c = this;
		
	    super.onResume();

	    // Holo theme on Honeycomb and newer
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
	    	// Set before setContentView below, since a theme applies only to views inflated after
	    	// it.
	    	setTheme(android.R.style.Theme_Holo);
		}
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) { 
	    	setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	    setTitle(getString(R.string.appSlogan));
 		// Inflated on every resume rather than in onCreate, so the list is rebuilt from the
 		// database each time the screen comes back, for example from settings.
 		setContentView(R.layout.manage_cars);	    
 		// Must come before the button setup below, because initTextFields inside it is what
 		// assigns addNewCar.
 		createListOfCars();

		addNewCar.setText(c.getString(R.string.buttonAddCar).toUpperCase());
  		addNewCar.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
 	    		// The positive button starts an ACTION_VIEW intent for a web page and cancel only
 	    		// closes the dialog; no car is added here.
 	    		AlertDialog.Builder p = new AlertDialog.Builder(c);
 	    		p.setTitle(c.getString(R.string.carHeder)); 
 	    		p.setIcon(R.drawable.ic_menu_editx);
 	    		p.setMessage(c.getString(R.string.messageDemo1));
	    		p.setPositiveButton(c.getString(R.string.messageGetFullVersion), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=gasCalcFull.gas"));
						startActivity(i);
						dialog.cancel();
					}
	    		});
	    		p.setNegativeButton(c.getString(R.string.buttonCancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
	    		});
	    		p.show();
  			}
  		});
 	}

	void createListOfCars() {
		// Settings are reloaded first because carListAdapter and deleteItem compare rows against
		// prefs.currentCarID.
		prefs.getPrefs(this);

 		initTextFields();
 		newCarList = (ListView) findViewById(R.id.newCarList);
 		newCarList.setAdapter(carListAdapter());
 		newCarList.setOnCreateContextMenuListener(listChooser); 			
	}
 	
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       getMenuInflater().inflate(R.menu.menu, menu);
       return true;
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem item) {
	   // Every item goes to the shared menu handler, which finishes this activity for an id it
	   // does not know.
	   menues.menuItemClick(this, item);
	   return true;
   }
   
   @Override
   public boolean onContextItemSelected(MenuItem item) {
       AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
       // Each row is the HashMap built in carListAdapter(); its "carID" key holds the database id.
       HashMap o = (HashMap) newCarList.getItemAtPosition(info.position);
       
       // The ids come from carlistmenu, inflated in listChooser; any other id is ignored but still
       // reported as handled.
       switch (item.getItemId()) {
       
	       case R.id.setCurrent:
	    	   setCurrent(o);
	    	   break;
	    	   
	       case R.id.edit:
	    	   showDetails(o);
	    	   break;
	    	   
	       case R.id.delete:
	    	   deleteItem(o);
	    	   break;
       }
       return true;
   }

	View.OnCreateContextMenuListener listChooser = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			MenuInflater inflater = getMenuInflater();
			HashMap o = (HashMap) newCarList.getItemAtPosition(info.position);
			
			menu.setHeaderTitle(c.getString(R.string.carHeder));
			menu.setHeaderIcon(R.drawable.ic_menu_editx);
			// The same menu is shown for every row; the car it acts on is looked up again from the
			// position in onContextItemSelected.
			inflater.inflate(R.menu.carlistmenu, menu);
			
		};
	};

	// showDetails(), shows car details 
	void showDetails(HashMap o) {
		ID2edit = (String) o.get("carID");  // Save an id of a car we are editing
		String[] args = { (String) o.get("listCarId"), (String) o.get("listCarAvrgMileage"), (String) o.get("listCarTankCap")}; // Get car details to be shown

		final addNewCar p = new addNewCar(this, args);  // Dialog prefilled with the car details
		p.setTitle(c.getString(R.string.carHeder));					    
	    p.setIcon(R.drawable.ic_menu_editx);
		p.setButton(c.getString(R.string.buttonSave), new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int id) { 
				String newCarName = p.carName.getText().toString();
				String mileage = p.mileage.getText().toString();
				String tank = p.tank.getText().toString();
				// Only the name is required; mileage and tank are saved as typed, even when empty,
				// and an empty name leaves the row unchanged and shows a prompt instead.
				if(newCarName.length() > 0) {
					myDB = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);			
					ContentValues cv = new ContentValues();
					cv.put("car", newCarName);
					cv.put("mileage", mileage);
					cv.put("tank", tank);
					// The id is appended straight into the where clause, so it must be the id
					// string taken from the row map.
					myDB.update(DB_CARS_TABLE, cv, "car_id="+ID2edit, null);
					myDB.close();
					message.t(manageCars.this, getString(R.string.messageSaved));
					// Rebuilding the list right after the update shows the new name, mileage and
					// tank at once.
					createListOfCars();
					dialog.cancel(); 
				}
				else {	message.t(manageCars.this, getString(R.string.carEnterName));	}
				}
			});
		
	    p.setButton2(c.getString(R.string.buttonCancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
	    });
	    
		p.show();
	}
	
	// -----------------------------------------------------
	// setCurrent(), sets current car to display its calculations 
	void setCurrent(HashMap o) {
	     // This local prefs is the platform SharedPreferences and hides the prefManager field of
	     // the same name.
	     SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	     SharedPreferences.Editor editor = prefs.edit();
	     editor.putString("c_car", (String) o.get("carID"));
	     // Committed synchronously before createListOfCars reloads the settings and redraws the
	     // check mark.
	     editor.commit();
	    createListOfCars();
	}
	
	/**
	 * Builds one map per car row; the column indexes follow the gc_cars column order from SELECT
	 * *: 0 id, 1 name, 4 mileage, 5 tank.
	 */
	SimpleAdapter carListAdapter() {
		String[] from = { "listCarId", "listCarAvrgMileage", "listCarTankCap"};
		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		myDB = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);		
		Cursor actCar = myDB.rawQuery("SELECT * FROM " + DB_CARS_TABLE, null);
		// The adapter is built over fillMaps before the rows are read, and notifyDataSetChanged
		// runs once the loop has filled it.
		manageCarsList adapter = new manageCarsList(
				this, 
				fillMaps, 
				R.layout.manage_cars_list_element,
				from,
                new int[]{R.id.listCarId, R.id.listCarAvrgMileage, R.id.listCarTankCap});
		while (actCar.moveToNext()) {
			map = new HashMap<String, String>();
			map.put("listCarId", actCar.getString(1));
			map.put("carID", actCar.getString(0));
			map.put("listCarAvrgMileage", actCar.getString(4));
			map.put("listCarTankCap", actCar.getString(5));
			// Stored as the text true or false, which manageCarsList reads to show or clear the
			// check mark.
			map.put("actCar",(prefs.currentCarID.equals(actCar.getString(0))) ? "true" : "false");
			fillMaps.add(map);
		}
		actCar.close();
		myDB.close();
		adapter.notifyDataSetChanged();
		return adapter;
	}

	/**
	 * Must run after setContentView, since each view here is looked up in the current layout.
	 */
	private void initTextFields() {
		addNewCar = (Button) findViewById(R.id.addNewCar);
		ac1 = (TextView) findViewById(R.id.ac1);
		ac2 = (TextView) findViewById(R.id.ac2);
		ac3 = (TextView) findViewById(R.id.ac3);
		ac4 = (TextView) findViewById(R.id.ac4);

		// The font is loaded from the app's assets again on each list rebuild.
		myFont = Typeface.createFromAsset(getAssets(), "font.ttf");

		addNewCar.setTypeface(myFont);
		addNewCar.setTextColor(v.cFFF);
		ac1.setTypeface(myFont);
		ac1.setText(getString(R.string.carTab1) + " | ");
		ac1.setShadowLayer(1, 1, 1, v.c000);
		ac1.setTextColor(v.cFFF);

		ac2.setTypeface(myFont);
		ac2.setText(getString(R.string.carTab2));
		ac2.setShadowLayer(1, 1, 1, v.c000);
		ac2.setTextColor(v.cFFF);
		
		ac3.setTypeface(myFont);
		ac3.setText("| " + getString(R.string.carTab3));
		ac3.setShadowLayer(1, 1, 1, v.c000);
		ac3.setTextColor(v.cFFF);
		
		ac4.setTypeface(myFont);
		ac4.setText(" | " + getString(R.string.carTab4));
		ac4.setShadowLayer(1, 1, 1, v.c000);
		ac4.setTextColor(v.cFFF);

	}
	
	public void deleteItem(final HashMap o) {
		ID2del = (String) o.get("carID");  // Save item's id (if we need to delete it)
		String n = (String) o.get("listCarId");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  
		  // If the object is current it can not be deleted (you must never delete a current item)
		  if(ID2del.equals(prefs.currentCarID)) {
			  // No positive button is added, so this dialog can only be dismissed.
			  builder.setMessage(R.string.carCanNotDelete);
			  builder.setCancelable(true);
			  builder.setNegativeButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {
				  @Override
				  public void onClick(DialogInterface dialog, int id) {
				  dialog.cancel();
				  }
			  });
		  }
		  // If the object is NOT current it can be deleted (by a double check)
		  else {
			  // n is the car's display name taken from the row map.
			  builder.setTitle(getString(R.string.really_delete_head) +": " + n);
			  builder.setMessage(R.string.carDeleteConfirm);
			  builder.setCancelable(true);
			  builder.setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
				  @Override
				  public void onClick(DialogInterface dialog, int id) {
				  myDB = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);

				  // The car's fuel rows in the data table are removed along with it, so no entries
				  // are left under a deleted id.
				  myDB.delete(DB_CARS_TABLE, "car_id="+ID2del, null);
				  myDB.delete(DB_DATA_TABLE, "car_id="+ID2del, null);

				  // Closed before the list is rebuilt, since createListOfCars opens and closes the
				  // database itself and reassigns myDB.
				  myDB.close();
				  createListOfCars();
				  message.t(manageCars.this, getString(R.string.messageDeleted));

				  dialog.cancel();
				  }
			  });
			  builder.setNegativeButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {
				  @Override
				  public void onClick(DialogInterface dialog, int id) {
				  dialog.cancel();
				  }
			  });
		  }
		  
		  AlertDialog alert = builder.create();
		  alert.show();
	}

}
