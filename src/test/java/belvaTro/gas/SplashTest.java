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

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void startsShowsVersionCreatesDefaultCarAndOpensMainForm() {
		splash s = Robolectric.buildActivity(splash.class).setup().get();

		String info = ((TextView) s.findViewById(R.id.appInfo)).getText().toString();
		assertTrue(info, info.contains("version: 1.0") && info.contains("package: belvaTro.gas"));

		SQLiteDatabase db = s.openOrCreateDatabase("gasCalc.db", 0, null);
		Cursor cars = db.rawQuery("SELECT car FROM gc_cars", null);
		assertTrue(cars.moveToFirst());
		assertEquals("default", cars.getString(0));
		assertEquals(1, cars.getCount());
		cars.close();
		db.close();

		s.findViewById(R.id.button2).performClick();
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(mainForm.class.getName(), next.getComponent().getClassName());

		MainFormTest.press(s.findViewById(R.id.area));
		assertEquals(mainForm.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.button1).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(s).getNextStartedActivity().getAction());
	}
}
