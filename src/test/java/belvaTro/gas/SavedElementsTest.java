/*
 * Writes entries for two cars into the form's gc_data table, opens the saved entries list, and
 * checks what it shows for the current car. It also checks what the long-press menu's view, edit
 * and delete items do to the list and to the table. openList builds that shared starting state,
 * while row and count read back the list and the table.
 */
package belvaTro.gas;

import static belvaTro.gas.MainFormTest.click;
import static belvaTro.gas.MainFormTest.db;
import static belvaTro.gas.MainFormTest.follow;
import static belvaTro.gas.MainFormTest.idle;
import static belvaTro.gas.MainFormTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The saved entries screen, opened from mainForm's "saved items" button.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedElementsTest {

	/** Two entries of car 1 and one of a second car, then the list of car 1. */
	static savedElements openList() {
		mainForm f = MainFormTest.skipToMainForm();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		SQLiteDatabase db = db(f);
		String[][] rows = { { "1", "2012-03-05", "1000", "500", "40", "1.5", "first" },
				{ "1", "2012-04-01", "1500", "400", "40", "1.6", null },
				{ "2", "2012-05-01", "10", "100", "9", "2", "other car" } };
		for (String[] r : rows) {
			ContentValues v = new ContentValues();
			v.put("car_id", r[0]);
			v.put("true_date", r[1]);
			v.put("start_km", r[2]);
			v.put("km", r[3]);
			v.put("l", r[4]);
			v.put("price", r[5]);
			v.put("note", r[6]);
			db.insert("gc_data", null, v);
		}
		db.close();
		// init runs again after the inserts and the closed connection, before rightButt opens the
		// list.
		f.init();
		click(f, R.id.rightButt);
		return follow(f, savedElements.class);
	}

	static void longPressAndPick(savedElements s, int row, int item) {
		ManageCarsTest.longPressAndPick(s, (ListView) s.findViewById(R.id.itemList), row, item);
	}

	static String row(savedElements s, int row) {
		ListView list = (ListView) s.findViewById(R.id.itemList);
		// Joins a row's date, consumption and price cells with " | ". getChildAt only indexes rows
		// that are laid out, so the row must be visible.
		return ((TextView) list.getChildAt(row).findViewById(R.id.date)).getText() + " | "
				+ ((TextView) list.getChildAt(row).findViewById(R.id.difference)).getText() + " | "
				+ ((TextView) list.getChildAt(row).findViewById(R.id.price)).getText();
	}

	@Test
	public void listsCurrentCarsEntriesNewestFirst() {
		savedElements s = openList();
		ListView list = (ListView) s.findViewById(R.id.itemList);
		// Only car 1's two rows are listed; the row for car 2 is left out.
		assertEquals(2, list.getCount());
		// Worked: 40 L over 400 km is 10.0 L/100km, and 40 at 1.6 is 64.0€. Car 1 averages 80 L
		// over 900 km, about 8.89, so 10.0 is 12.5% above that and 8.0 (40 L over 500 km) is 10.0%
		// below. Dates show in dd.mm.yyyy form.
		assertEquals("01.04.2012 | 10.0 L/100km (+12.5%) | 64.0€", row(s, 0));
		assertEquals("05.03.2012 | 8.0 L/100km (-10.0%) | 60.0€", row(s, 1));
	}

	@Test
	public void viewShowsTheEntrysFigures() {
		savedElements s = openList();
		// Row 1 is the older entry, dated 2012-03-05.
		longPressAndPick(s, 1, R.id.view);
		AlertDialog viewer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(viewer instanceof textViewer);
		String shown = ((TextView) viewer.findViewById(R.id.textViewer)).getText().toString();
		assertEquals("Distance: 500.0 km\nFuel: 40.0 L\nPrice per unit: 1.5€/L\nTotal price: 60.0€\n8.0 L/100km (-10.0%)\nNote: first", shown);
	}

	static int count(android.app.Activity a, String where) {
		// The where text is pasted straight into the query, so passing "1" counts every row.
		Cursor c = db(a).rawQuery("SELECT * FROM gc_data WHERE " + where, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void editChangesThatRowAndAddsNone() {
		savedElements s = openList();
		longPressAndPick(s, 1, R.id.edit);
		mainForm e = follow(s, mainForm.class);
		assertEquals("1000", text(e, R.id.editOdoStart));
		// The end reading shows as start plus distance, 1000 + 500, written as a decimal.
		assertEquals("1500.0", text(e, R.id.editOdoEnd));
		click(e, R.id.textFuel);
		MainFormTest.type(e, "<<50");
		click(e, R.id.midButt);
		click(follow(e, calculation.class), R.id.midButt);

		// The table still has three rows, so the edit saved over the old row. The count below
		// shows that row now has fuel 50 while keeping its date and note.
		assertEquals(3, count(s, "1"));
		assertEquals(1, count(s, "l = '50' AND true_date = '2012-03-05' AND note = 'first'"));
	}

	@Test
	public void deleteAsksThenRemovesOnlyThatRow() {
		savedElements s = openList();
		// Row 0 is the newest entry, dated 2012-04-01.
		longPressAndPick(s, 0, R.id.delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.infoConfirmDelete), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(s.getString(R.string.infoItemDeleted), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ListView) s.findViewById(R.id.itemList)).getCount());
		assertEquals(0, count(s, "true_date = '2012-04-01'"));
		// The row for car 2 is untouched by the delete.
		assertEquals(1, count(s, "car_id = 2"));
	}
}
