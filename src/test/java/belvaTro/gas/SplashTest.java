/*
 * Starts the launcher screen in Robolectric against its gasCalc.db database. One test checks the
 * screen's info text, the single default car it creates, and the screens its buttons and area
 * open. The other seeds an older gc_data layout and checks the dates converted at start.
 */
package belvaTro.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void startsShowsVersionCreatesDefaultCarAndOpensMainForm() {
		splash s = Robolectric.buildActivity(splash.class).setup().get();

		String info = ((TextView) s.findViewById(R.id.appInfo)).getText().toString();
		assertTrue(info, info.contains("version: 1.0") && info.contains("package: belvaTro.gas"));

		// openOrCreateDatabase reopens the file splash created. Exactly one car row, named
		// default, must exist.
		SQLiteDatabase db = s.openOrCreateDatabase("gasCalc.db", 0, null);
		Cursor cars = db.rawQuery("SELECT car FROM gc_cars", null);
		assertTrue(cars.moveToFirst());
		assertEquals("default", cars.getString(0));
		assertEquals(1, cars.getCount());
		cars.close();
		db.close();

		s.findViewById(R.id.button2).performClick();
		// Each getNextStartedActivity call takes the next started intent off the queue, so the
		// checks below see the intents in the order they were started.
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(mainForm.class.getName(), next.getComponent().getClassName());

		MainFormTest.press(s.findViewById(R.id.area));
		assertEquals(mainForm.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.button1).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(s).getNextStartedActivity().getAction());
	}

	@Test
	public void startGivesOldDatesTheirTrueDatePastARowWithout() {
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("gasCalc.db", 0, null);
		old.execSQL("CREATE TABLE gc_data (data_id integer primary key autoincrement, km VARCHAR(12), l VARCHAR(12), "
				+ "price VARCHAR(12), note VARCHAR(255), date VARCHAR(10), car_id INT)");
		// The first row has no date and the second holds dd.mm.yyyy text. After start they read
		// null and 2012-03-05, so the dateless row does not stop the next row's conversion.
		old.execSQL("INSERT INTO gc_data (km, l, car_id) VALUES ('100', '9', 1)");
		old.execSQL("INSERT INTO gc_data (km, l, date, car_id) VALUES ('500', '40', '05.03.2012', 1)");
		old.close();
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		assertEquals("null\n2012-03-05\n", IOTest.rows(s, "SELECT true_date FROM gc_data ORDER BY data_id"));
	}
}
