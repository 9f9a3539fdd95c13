/*
 * Drives the export screen IO and the IO_DB and IO_csv code behind it, against a fuelCalculator
 * folder on Robolectric's external storage. Most tests start from ManageCarsTest.formWithTwoCars
 * and open IO through the options menu. Afterwards they check both the files written and the
 * gasCalc.db tables, read through rows. mountStorage runs before each test, so storage reports as
 * mounted.
 */
package belvaTro.gas;

import static belvaTro.gas.MainFormTest.click;
import static belvaTro.gas.MainFormTest.db;
import static belvaTro.gas.MainFormTest.follow;
import static belvaTro.gas.MainFormTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The export screen with external storage mounted, and the CSV and restore code behind its demo gate.
 */
@RunWith(RobolectricTestRunner.class)
public class IOTest {
	/**
	 * Car 1's entries in date order; ifnull gives '-' for a missing note and 0 for a missing
	 * start, and adding 0 makes SQLite return each number column as a number instead of the stored
	 * text.
	 */
	static final String ENTRIES = "SELECT true_date, ifnull(note, '-'), ifnull(start_km, 0) + 0, km + 0, l + 0, price + 0 FROM gc_data WHERE car_id = 1 ORDER BY true_date";
	File folder = new File(Environment.getExternalStorageDirectory(), "fuelCalculator");

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Reached through the export item of the options menu, as a user would.
	 */
	static IO openIO(mainForm f) {
		return ManageCarsTest.openFromMenu(f, R.id.export, IO.class);
	}

	/**
	 * Stands in for a row of the file list; the import methods are only given fileName here.
	 */
	static HashMap<String, String> file(String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fileName", name);
		return map;
	}

	/**
	 * Puts one line per row with the columns split by spaces, and closes the cursor before
	 * returning.
	 */
	static String rows(android.app.Activity a, String sql) {
		Cursor c = db(a).rawQuery(sql, null);
		String out = "";
		while (c.moveToNext())
			for (int i = 0; i < c.getColumnCount(); i++) out += c.getString(i) + (i + 1 < c.getColumnCount() ? " " : "\n");
		c.close();
		return out;
	}

	@Test
	public void emptyFolderShowsNoFiles() {
		// The folder exists but holds nothing, so the list is empty and the noFiles text shows.
		folder.mkdirs();
		IO io = openIO(ManageCarsTest.formWithTwoCars());
		assertEquals(View.VISIBLE, io.findViewById(R.id.noFiles).getVisibility());
		assertEquals(io.getString(R.string.ioNoFiles), text(io, R.id.noFiles));
	}

	@Test
	public void exportDbWritesNumberedCopiesAndListsThem() throws IOException {
		IO io = openIO(ManageCarsTest.formWithTwoCars());
		// Each click writes one more copy, numbered 1 and then 2, and each copy must be byte-equal
		// to the live database.
		click(io, R.id.leftButt);
		click(io, R.id.leftButt);
		byte[] database = Files.readAllBytes(io.getDatabasePath("gasCalc.db").toPath());
		assertArrayEquals(database, Files.readAllBytes(new File(folder, "gasCalc-1.db").toPath()));
		assertArrayEquals(database, Files.readAllBytes(new File(folder, "gasCalc-2.db").toPath()));

		ListView list = (ListView) io.findViewById(R.id.fname);
		assertEquals(2, list.getCount());
		assertEquals(View.GONE, io.findViewById(R.id.noFiles).getVisibility());
		View row = list.getChildAt(0);
		String name = ((TextView) row.findViewById(R.id.fileName)).getText().toString();
		// The order of rows is not fixed, so either copy may come first.
		assertTrue(name, name.matches("gasCalc-[12]\\.db"));
		String today = new formatDate().formatUsersDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "dd.mm.yyyy")[0];
		assertEquals(io.getString(R.string.ioDate) + ": " + today, ((TextView) row.findViewById(R.id.fDate)).getText().toString());
		assertEquals(io.getString(R.string.ioSize) + ": " + new math().convertBytes(database.length), ((TextView) row.findViewById(R.id.fSize)).getText().toString());
		// The icon for a .db name is picked by fileListAdapter.
		assertEquals(R.drawable.icon_db, shadowOf(((android.widget.ImageView) row.findViewById(R.id.listIcon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void nextBackupNumberFollowsTheHighest() {
		folder.mkdirs();
		// Directories with these names are enough: only names count, gasCalc-7.db sets the next
		// number to 8, and the .csv name is left out of the count.
		new File(folder, "gasCalc-7.db").mkdir();
		new File(folder, "notes.csv").mkdir();
		new IO_DB().exportDB(ManageCarsTest.formWithTwoCars());
		assertTrue(new File(folder, "gasCalc-8.db").isFile());
	}

	@Test
	public void csvExportFileActionsAreGatedAndHelpOpens() {
		IO io = openIO(ManageCarsTest.formWithTwoCars());
		// CSV export is gated with messageDemo2 and writes nothing, so the folder is either
		// missing or empty.
		click(io, R.id.rightButt);
		assertEquals(io.getString(R.string.messageDemo2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!folder.exists() || folder.list().length == 0);

		// A .db export gives the list a row to long-press; picking import on it shows messageDemo3
		// instead.
		click(io, R.id.leftButt);
		ManageCarsTest.longPressAndPick(io, (ListView) io.findViewById(R.id.fname), 0, R.id.fimport);
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(io.getString(R.string.messageDemo3), shadowOf(gate).getMessage().toString());

		// The middle button opens the help screen.
		click(io, R.id.midButt);
		IO_help help = follow(io, IO_help.class);
		assertEquals(help.getString(R.string.ioHelp), text(help, R.id.help1));
	}

	@Test
	public void csvExportThenImportRoundTrips() throws IOException {
		mainForm f = ManageCarsTest.formWithTwoCars();
		// Gives one entry a start reading and a note, so the export has to carry both.
		db(f).execSQL("UPDATE gc_data SET start_km = '1000', note = 'full tank' WHERE true_date = '2012-03-05'");
		String before = rows(f, ENTRIES);
		new IO_csv().exportCSV(f);
		// The file is named after the current car, "default", and today's date.
		String name = "default." + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".csv";
		String[] lines = new String(Files.readAllBytes(new File(folder, name).toPath())).split("\n");
		// A header and car 1's two rows; car 2's entry is not exported.
		assertEquals(3, lines.length);
		assertTrue(lines[0], lines[0].startsWith(" date ;note ;  start km ; "));
		// For the April row: 40 × 1.6 = 64.0 total, 40 × 100 / 400 = 10.0 per 100, 10.0 × 1.6 =
		// 16.0 per 100, and +12.5% is 10.0 against the car's average of 80 fuel over 900 distance,
		// about 8.89.
		assertEquals("2012-04-01 ; - ; 0 ; 400.0 ; 400 ; 40 ; 1.6 ; 64.0 ; 10.0 ; 10.0 ; +12.5% ; 16.0 ; ", lines[1]);

		// With the flag true, car 1's rows afterwards read exactly as they did before the export,
		// and car 2 keeps its single row.
		new IO_csv().importCSV(file(name), f, true);
		assertEquals(before, rows(f, ENTRIES));
		assertEquals(1, SavedElementsTest.count(f, "car_id = 2"));
	}

	@Test
	public void csvImportTakesDefaultsForBadNumbersAndLogsThem() throws IOException {
		mainForm f = ManageCarsTest.formWithTwoCars();
		folder.mkdirs();
		FileWriter w = new FileWriter(new File(folder, "bad.csv"));
		// A single data line in which every number field is unreadable.
		w.write("header\n2013-01-02 ; odd ; x ; y ; z ; w ; v ; t ; \n");
		w.close();
		new IO_csv().importCSV(file("bad.csv"), f, false);
		// Each bad field takes a default (distance 1.0, start 0.0, fuel 1.0, price 0.0) while the
		// note is kept. With the flag false the row is added next to car 1's two rows, and
		// import.log gets one line naming each failed field.
		assertEquals("1.0 0.0 1.0 0.0 odd\n", rows(f, "SELECT km, start_km, l, price, note FROM gc_data WHERE true_date = '2013-01-02'"));
		assertEquals(3, SavedElementsTest.count(f, "car_id = 1"));
		String log = new String(Files.readAllBytes(new File(folder, "import.log").toPath()));
		assertEquals("line 1 :  distance -> ERROR :  start -> ERROR :  fuel -> ERROR :  price -> ERROR\n", log);
	}

	@Test
	public void importDbRestoresBackupAndMakesItsFirstCarCurrent() {
		mainForm f = ManageCarsTest.formWithTwoCars();
		new IO_DB().exportDB(f);
		db(f).execSQL("DELETE FROM gc_cars WHERE car_id = 1");
		db(f).execSQL("DELETE FROM gc_data");
		PreferenceManager.getDefaultSharedPreferences(f).edit().putString("c_car", "2").commit();

		// The restore brings back both cars and all three entries and makes car 1, the backup's
		// first car, current again.
		new IO_DB().importDB(file("gasCalc-1.db"), f);
		assertEquals("default\nvan\n", rows(f, "SELECT car FROM gc_cars ORDER BY car_id"));
		assertEquals(3, SavedElementsTest.count(f, "1"));
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(f).getString("c_car", null));

		// a backup without cars gets the default car, as the app's start gives one, and it becomes current
		db(f).execSQL("DELETE FROM gc_cars");
		new IO_DB().exportDB(f);
		new IO_DB().importDB(file("gasCalc-2.db"), f);
		assertEquals("gasCalc-2.db " + f.getString(R.string.ioDBimportOK), ShadowToast.getTextOfLatestToast());
		assertEquals("default\n", rows(f, "SELECT car FROM gc_cars WHERE car_id = "
				+ PreferenceManager.getDefaultSharedPreferences(f).getString("c_car", null)));
	}
}
