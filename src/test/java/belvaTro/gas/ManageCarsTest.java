/*
 * Checks the vehicles screen manageCars: its list of cars, the long-press menu that sets the
 * current car, edits or deletes one, and the gated add button. formWithTwoCars, openFromMenu and
 * longPressAndPick are shared with IOTest and build the same start: car 1 "default" with two
 * entries and car 2 "van" with one. row reads a list row as name, mileage and tank, plus "*" when
 * the check view has a background, which marks the current car.
 */
package belvaTro.gas;

import static belvaTro.gas.MainFormTest.db;
import static belvaTro.gas.MainFormTest.follow;
import static belvaTro.gas.MainFormTest.idle;
import static belvaTro.gas.MainFormTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The vehicles screen, opened from the options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageCarsTest {

	/** A second car "van" with an entry of its own, and an entry of the current car. */
	static mainForm formWithTwoCars() {
		mainForm f = MainFormTest.skipToMainForm();
		// Cancels the quick-setup dialog so that later dialogs are the latest ones.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		db(f).execSQL("UPDATE gc_cars SET mileage = '7', tank = '50' WHERE car_id = 1");
		db(f).execSQL("INSERT INTO gc_cars (car, mileage, tank) VALUES ('van', '8', '70')");
		db(f).execSQL("INSERT INTO gc_data (car_id, km, l, price, true_date) VALUES (1, '500', '40', '1.5', '2012-03-05')");
		db(f).execSQL("INSERT INTO gc_data (car_id, km, l, price, true_date) VALUES (1, '400', '40', '1.6', '2012-04-01')");
		// The van's entry has an empty price.
		db(f).execSQL("INSERT INTO gc_data (car_id, km, l, price, true_date) VALUES (2, '100', '9', '', '2012-05-01')");
		return f;
	}

	static <T extends Activity> T openFromMenu(Activity from, int item, Class<T> screen) {
		RoboMenu menu = new RoboMenu(from);
		from.onCreateOptionsMenu(menu);
		// Selecting the item starts the screen, and follow builds it from that Intent.
		from.onOptionsItemSelected(menu.findItem(item));
		return follow(from, screen);
	}

	/** Long-presses a row of the list and picks an item of its menu, as a user does. */
	static void longPressAndPick(Activity a, ListView list, int row, int item) {
		// Under Robolectric the context menu shows as a dialog; the item is found by its id, so
		// the pick does not depend on its place in the menu.
		list.getChildAt(row).performLongClick();
		idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < menu.getListView().getCount(); i++)
			if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getItemId() == item)
				shadowOf(menu).clickOnItem(i);
		idle();
	}

	static ListView cars(manageCars m) {
		return (ListView) m.findViewById(R.id.newCarList);
	}

	static String row(manageCars m, int row) {
		View v = cars(m).getChildAt(row);
		return ((TextView) v.findViewById(R.id.listCarId)).getText() + " " + ((TextView) v.findViewById(R.id.listCarAvrgMileage)).getText()
				+ " " + ((TextView) v.findViewById(R.id.listCarTankCap)).getText() + (v.findViewById(R.id.check).getBackground() == null ? "" : " *");
	}

	static String carNames(Activity a) {
		// Joins every car name into one text, for example "default,truck".
		Cursor c = db(a).rawQuery("SELECT group_concat(car, ',') FROM gc_cars", null);
		c.moveToFirst();
		String names = c.getString(0);
		c.close();
		return names;
	}

	@Test
	public void listsCarsAndMakesOneCurrent() {
		mainForm f = formWithTwoCars();
		manageCars m = openFromMenu(f, R.id.menage_cars, manageCars.class);
		assertEquals(2, cars(m).getCount());
		// Only the current car, car 1, carries the mark.
		assertEquals("default 7 50 *", row(m, 0));
		assertEquals("van 8 70", row(m, 1));

		longPressAndPick(m, cars(m), 1, R.id.setCurrent);
		// The current car is kept as the text id in c_car.
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(m).getString("c_car", null));
		assertEquals("default 7 50", row(m, 0));
		assertEquals("van 8 70 *", row(m, 1));
		// a row view recycled from a car that is not current still shows the current car's mark
		assertNotNull(cars(m).getAdapter().getView(1, cars(m).getChildAt(0), cars(m)).findViewById(R.id.check).getBackground());
		// init reads the new current car again, so mainForm's button shows the van.
		f.init();
		assertTrue(text(f, R.id.carButt).startsWith("van"));
	}

	@Test
	public void editStoresNameMileageTankAndRefusesEmptyName() {
		manageCars m = openFromMenu(formWithTwoCars(), R.id.menage_cars, manageCars.class);
		longPressAndPick(m, cars(m), 1, R.id.edit);
		addNewCar edit = (addNewCar) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("van", edit.carName.getText().toString());
		edit.carName.setText("truck");
		edit.tank.setText("80");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The name and tank change while the mileage 8 is kept.
		assertEquals("truck 8 80", row(m, 1));

		longPressAndPick(m, cars(m), 1, R.id.edit);
		edit = (addNewCar) ShadowAlertDialog.getLatestAlertDialog();
		edit.carName.setText("");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// An empty name is refused with a toast and both names stay as they were.
		assertEquals(m.getString(R.string.carEnterName), ShadowToast.getTextOfLatestToast());
		assertEquals("default,truck", carNames(m));
	}

	@Test
	public void deleteRemovesOtherCarWithEntriesButNeverTheCurrent() {
		manageCars m = openFromMenu(formWithTwoCars(), R.id.menage_cars, manageCars.class);
		longPressAndPick(m, cars(m), 0, R.id.delete);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		// The current car cannot be deleted; the dialog hides its OK button.
		assertEquals(m.getString(R.string.carCanNotDelete), shadowOf(refused).getMessage().toString());
		assertEquals(View.GONE, refused.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		refused.cancel();

		longPressAndPick(m, cars(m), 1, R.id.delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m.getString(R.string.carDeleteConfirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Deleting the van also removes its entry, while car 1 keeps both of its own.
		assertEquals("default", carNames(m));
		assertEquals(1, cars(m).getCount());
		assertEquals(2, SavedElementsTest.count(m, "car_id = 1"));
		assertEquals(0, SavedElementsTest.count(m, "car_id = 2"));
	}

	@Test
	public void addCarButtonOnlyOffersTheFullVersion() {
		manageCars m = openFromMenu(formWithTwoCars(), R.id.menage_cars, manageCars.class);
		MainFormTest.click(m, R.id.addNewCar);
		AlertDialog demo = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(demo);
		// The add button only shows messageDemo1, and the list still holds two cars.
		assertEquals(m.getString(R.string.messageDemo1), shadowOf(demo).getMessage().toString());
		assertEquals(2, cars(m).getCount());
	}
}
