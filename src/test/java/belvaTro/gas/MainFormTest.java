/*
 * Walks the app as a user does: from splash to mainForm with its quick-setup dialog, then the
 * on-screen keypad, the date picker, the car chooser and the calculation screen that saves an
 * entry. The static helpers are shared with IOTest and ManageCarsTest. skipToMainForm and follow
 * turn a started Intent into a live Robolectric activity. press and type drive the keypad by touch
 * events. Each action that posts work ends with idle, so the main looper has run it before the
 * checks. Database checks open gasCalc.db directly through db.
 */
package belvaTro.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The entry form, quick setup, car chooser and result screen, reached from splash as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFormTest {

	static mainForm skipToMainForm() {
		// Robolectric only records started Intents, so the one sent by splash's button is built
		// into a mainForm by hand.
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		s.findViewById(R.id.button2).performClick();
		return Robolectric.buildActivity(mainForm.class, shadowOf(s).getNextStartedActivity()).setup().get();
	}

	/** Passes the screen's next started activity to Robolectric, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Checks the target screen before building it, so a wrong navigation fails here and not on
		// a later cast.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	static void idle() {
		// Runs everything queued on the main looper, so posted callbacks and dialog results are
		// done before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(View key) {
		// A down and an up at the same time and point make a tap that the view receives as a real
		// touch.
		long t = SystemClock.uptimeMillis();
		key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	static void type(Activity a, String keys) {
		for (char c : keys.toCharArray())
			press(a.findViewById(c == '.' ? R.id.numComa : c == '<' ? R.id.numDel : c == '0' ? R.id.num0 : R.id.num1 + c - '1'));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static int background(Activity a, int id) {
		// Gives the drawable resource the background was made from, which is how red_start and
		// green_start are told apart.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static SQLiteDatabase db(Activity a) {
		// Mode 0 is MODE_PRIVATE, the same file that the app opens.
		return a.openOrCreateDatabase("gasCalc.db", 0, null);
	}

	/** An entry form with start, end and fuel typed in, on the EU preset. */
	static mainForm filledForm(String start, String end, String fuel, String price) {
		mainForm f = skipToMainForm();
		// The quick-setup dialog appears on the first mainForm; cancelling it keeps the default
		// units.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// Clicking a field's label makes that field the keypad's target.
		click(f, R.id.textOdoStart);
		type(f, start);
		click(f, R.id.textOdoEnd);
		type(f, end);
		click(f, R.id.textFuel);
		type(f, fuel);
		click(f, R.id.textPrice);
		type(f, price);
		return f;
	}

	@Test
	public void quickSetupStoresPickedPresetOnceAndRedrawsForm() {
		mainForm f = skipToMainForm();
		AlertDialog setup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(setup instanceof quickSetup);
		((RadioButton) setup.findViewById(R.id.radio2)).performClick();
		((RadioButton) setup.findViewById(R.id.radio0)).performClick();
		setup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("yyyy/mm/dd", PreferenceManager.getDefaultSharedPreferences(f).getString("date_format", null));
		assertEquals(" miles", text(f, R.id.editOdoEndUnit));
		assertEquals(" $/gal", text(f, R.id.textPriceUnit));

		// A second launch shows no new dialog, so the latest one is still the first, and setup is
		// offered only once.
		skipToMainForm();
		assertSame(setup, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void keypadWritesIntoActiveFieldWithinLimitsAndResetClears() {
		mainForm f = skipToMainForm();
		// The second '.' is refused, leaving one decimal point.
		type(f, "12.5.");
		assertEquals("12.5", text(f, R.id.editOdoEnd));

		click(f, R.id.textFuel);
		type(f, "123456789");
		// The fuel field takes at most 8 characters, so the ninth digit is dropped.
		assertEquals("12345678", text(f, R.id.editFuel));
		type(f, "<<");
		assertEquals("123456", text(f, R.id.editFuel));
		EditText fuel = (EditText) f.findViewById(R.id.editFuel);
		// With the cursor at the start, delete removes nothing and the 9 goes in at the cursor.
		fuel.setSelection(0);
		type(f, "<9");
		assertEquals("9123456", text(f, R.id.editFuel));

		// Touching a field also makes it the keypad's target.
		press(f.findViewById(R.id.editPrice));
		type(f, "7");
		assertEquals("7", text(f, R.id.editPrice));

		click(f, R.id.leftButt);
		assertEquals("", text(f, R.id.editFuel));
		assertEquals("", text(f, R.id.editOdoEnd));
	}

	@Test
	public void datePickerShowsChoiceInUsersFormat() {
		mainForm f = skipToMainForm();
		press(f.findViewById(R.id.editDate));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0, so 2 is March, shown as 05.03.2012.
		picker.updateDate(2012, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("05.03.2012", text(f, R.id.editDate));
	}

	@Test
	public void middleButtonRefusesMissingOrFallingReadingsAndOpensCalculation() {
		mainForm f = skipToMainForm();
		assertEquals(R.drawable.red_start, background(f, R.id.midButt));
		click(f, R.id.midButt);
		// Empty fields give messageFieldError.
		assertEquals(f.getString(R.string.messageFieldError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		f = filledForm("500", "400", "30", "");
		assertEquals(R.drawable.red_start, background(f, R.id.midButt));
		click(f, R.id.midButt);
		// An end below the start gives messageFieldError1 and starts nothing; the empty price is
		// not what blocks it.
		assertEquals(f.getString(R.string.messageFieldError1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(f).getNextStartedActivity());

		click(f, R.id.textOdoEnd);
		// Three deletes clear "400", so the end becomes 900 and the button turns green.
		type(f, "<<<900");
		assertEquals(R.drawable.green_start, background(f, R.id.midButt));
		click(f, R.id.midButt);
		Intent calc = shadowOf(f).getNextStartedActivity();
		assertEquals(calculation.class.getName(), calc.getComponent().getClassName());
		assertEquals("500", calc.getStringExtra("odoStart"));
		assertEquals("900", calc.getStringExtra("odoEnd"));
		assertEquals("30", calc.getStringExtra("fuel"));

		// The end field is still the target; clearing it and typing only "." turns the button red
		// again.
		type(f, "<<<.");
		assertEquals(R.drawable.red_start, background(f, R.id.midButt));
	}

	@Test
	public void calculationShowsResultSavesThenUpdatesAndNextEntryStartsAtEnd() {
		mainForm f = filledForm("1000", "1500", "40", "1.5");
		click(f, R.id.midButt);
		calculation c = follow(f, calculation.class);
		// 40 × 100 / 500 = 8.0 per 100, 8.0 × 1.5 = 12.0 per 100, and 40 × 1.5 = 60.0 total.
		assertEquals("8.0 L/100km", text(c, R.id.mainResult));
		assertEquals("500.0 km", text(c, R.id.valueDistance));
		assertEquals("12.0€", text(c, R.id.valuePricePerUnit));
		assertEquals("60.0€ (1.5€/L)", text(c, R.id.valueTotalPrice));

		((EditText) c.findViewById(R.id.addNote)).setText("first");
		click(c, R.id.midButt);
		assertEquals(c.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.addNote)).setText("changed");
		// A second save of the same result updates the row it wrote, so one row holds the changed
		// note.
		click(c, R.id.midButt);

		Cursor row = db(c).rawQuery("SELECT start_km, km, l, price, true_date, car_id, note FROM gc_data", null);
		assertEquals(1, row.getCount());
		row.moveToFirst();
		// km stores the distance 500.0, not the end reading, next to start 1000 and car 1.
		assertEquals("1000 500.0 40 1.5 " + f.saveDate + " 1 changed", row.getString(0) + " " + row.getString(1) + " "
				+ row.getString(2) + " " + row.getString(3) + " " + row.getString(4) + " " + row.getString(5) + " " + row.getString(6));
		row.close();
		assertTrue(text(c, R.id.rightButt).endsWith("(1)"));
		// The only entry is its own car's average, so the percent is +0.0%.
		assertEquals("+0.0%", text(c, R.id.textPercantage));

		click(c, R.id.leftButt);
		mainForm next = follow(c, mainForm.class);
		// The next entry starts at the previous end reading.
		assertEquals("1500", text(next, R.id.editOdoStart));
		assertTrue(text(next, R.id.rightButt).endsWith("(1)"));
	}

	@Test
	public void editLoadsTheRowAndSavingUpdatesIt() {
		mainForm f = filledForm("1000", "1500", "40", "1.5");
		click(f, R.id.midButt);
		calculation c = follow(f, calculation.class);
		click(c, R.id.midButt);
		String id = c.currentDataID;

		Intent edit = new Intent(c, mainForm.class).putExtra("editDataID", id);
		// With editDataID the form loads that row; its end shows 1500.0, the start plus the stored
		// distance.
		mainForm e = Robolectric.buildActivity(mainForm.class, edit).setup().get();
		assertEquals("1000", text(e, R.id.editOdoStart));
		assertEquals("1500.0", text(e, R.id.editOdoEnd));
		assertEquals("40", text(e, R.id.editFuel));
		assertEquals("1.5", text(e, R.id.editPrice));
		assertEquals(new formatDate().formatUsersDate(f.saveDate, "dd.mm.yyyy")[0], text(e, R.id.editDate));

		click(e, R.id.textFuel);
		// Two deletes and 50 replace the 40; saving then updates the same data_id, leaving one
		// row.
		type(e, "<<50");
		click(e, R.id.midButt);
		click(follow(e, calculation.class), R.id.midButt);
		Cursor rows = db(e).rawQuery("SELECT data_id, l FROM gc_data", null);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals(id + " 50", rows.getString(0) + " " + rows.getString(1));
		rows.close();
	}

	@Test
	public void carButtonListsCarsAndPickedCarRedraws() {
		mainForm f = skipToMainForm();
		ContentValues van = new ContentValues();
		van.put("car", "van");
		// The van gets car_id 2, after the default car 1.
		db(f).insert("gc_cars", null, van);

		click(f, R.id.carButt);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, chooser.getListView().getCount());
		// Item 1 is the van; confirming stores its id in c_car and renames the car button.
		shadowOf(chooser).clickOnItem(1);
		chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(text(f, R.id.carButt), text(f, R.id.carButt).startsWith("van"));
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(f).getString("c_car", null));
	}

	@Test
	public void optionsMenuOpensEachScreen() {
		Class<?>[] screens = { manageCars.class, preferences.class, stats.class, IO.class, splash.class };
		int[] items = { R.id.menage_cars, R.id.settings, R.id.stats, R.id.export, R.id.about };
		mainForm f = skipToMainForm();
		// RoboMenu holds the items that onCreateOptionsMenu inflates, so each one can be selected
		// without a real menu; About opens splash.
		Menu menu = new RoboMenu(f);
		f.onCreateOptionsMenu(menu);
		for (int i = 0; i < items.length; i++) {
			f.onOptionsItemSelected(menu.findItem(items[i]));
			assertEquals(screens[i].getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
