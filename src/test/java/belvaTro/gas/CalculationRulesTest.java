/*
 * Checks the numbers that gasCalculations, formatDate and math give, under Robolectric with the
 * application's default SharedPreferences. Settings written through set take effect on the next
 * calculateData call. calc always uses one trip, 500 distance on 40 fuel against an average of
 * 10.0, so each test only varies the price, the list flag and the settings.
 */
package belvaTro.gas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the entry and result screens rest on: gasCalculations, formatDate and math.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculationRulesTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * commit writes at once, so the value is stored before the next calculation reads it.
	 */
	void set(String key, Object value) {
		if (value instanceof Boolean)
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
		else
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
	}

	String[] calc(String price, boolean isList) {
		// Start 1000 and end 1500 give 500 distance; 40 × 100 / 500 = 8.0 per 100, which is 20%
		// below the 10.0 average.
		return new gasCalculations().calculateData("1000", "1500", "40", price, app, 10.0, isList);
	}

	@Test
	public void calculateDataPer100UnitPriceAndTotalPrice() {
		// Traced: 8.0 × 1.5 = 12.0 per 100, 40 × 1.5 = 60.0 total, 500 / 40 = 12.5 distance per
		// fuel, and (8.0 - 10.0) / 10.0 = -20.0 percent.
		assertArrayEquals(new String[] { "8.0", "12.0", "40.0", "1.5", "60.0", "12.5", "-20.0", "29.4", "500.0" }, calc("1.5", false));

		set("useTotalPrice", true);
		// With useTotalPrice the price 60 is read as a total, so the unit price becomes 60 / 40 =
		// 1.5.
		String[] total = calc("60", false);
		assertEquals("1.5 60.0 12.0", total[3] + " " + total[4] + " " + total[1]);
		// a list row holds the stored unit price, so the setting does not apply
		String[] listed = calc("1.5", true);
		assertEquals("1.5 60.0", listed[3] + " " + listed[4]);
	}

	@Test
	public void calculateDataMpgFlagsFlipPercentAndUnitsGiveRealMpg() {
		set("show_mpg", true);
		// Either MPG flag turns the -20.0 percent into 20.0.
		assertEquals("20.0", calc("1.5", false)[6]);
		set("show_mpg", false);
		set("calc_mpg", true);
		assertEquals("20.0", calc("1.5", false)[6]);

		set("distance_unit", "miles");
		set("quantity_unit", "gal");
		// With miles and gal already set, result 7 equals 500 / 40 = 12.5 with no conversion.
		assertEquals("12.5", calc("1.5", false)[7]);
	}

	@Test
	public void getAvrgSumsOnlyThatCarsRows() {
		new createDB().createGasDB(app);
		SQLiteDatabase db = app.openOrCreateDatabase("gasCalc.db", 0, null);
		// Car 1 gets 60 fuel over 1000 distance; car 2's row must not count toward car 1's
		// average.
		String[][] rows = { { "1", "40", "500" }, { "1", "20", "500" }, { "2", "99", "1" } };
		for (String[] r : rows) {
			ContentValues v = new ContentValues();
			v.put("car_id", r[0]);
			v.put("l", r[1]);
			v.put("km", r[2]);
			db.insert("gc_data", null, v);
		}
		db.close();

		Double[] avrg = new gasCalculations().getAvrg(app, "1");
		// 60 × 100 / 1000 = 6.0; index 1 is distance per fuel, and index 2 converts km to miles
		// and litres to gallons first.
		assertEquals(6.0, avrg[0], 1e-9);
		assertEquals(1000.0 / 60, avrg[1], 1e-9);
		assertEquals((1000 / 1.609344) / (60 / 3.78541178), avrg[2], 1e-9);
		// A car with no rows divides zero by zero, which gives NaN and not an exception.
		assertTrue(new gasCalculations().getAvrg(app, "3")[0].isNaN());
	}

	@Test
	public void formatDateInEachUserFormat() {
		formatDate f = new formatDate();
		assertArrayEquals(new String[] { "05.03.2012", "2012", "03", "05" }, f.formatUsersDate("2012-03-05", "dd.mm.yyyy"));
		assertEquals("03/05/2012", f.formatUsersDate("2012-03-05", "mm/dd/yyyy")[0]);
		assertEquals("2012/03/05", f.formatUsersDate("2012-03-05", "yyyy/mm/dd")[0]);
		assertNull(f.formatUsersDate("2012-03-05", "other")[0]);
	}

	@Test
	public void roundTwoDecimalsRoundsToPrecisionAndConvertBytesPicksUnit() {
		math m = new math();
		// The precision comes as a string; "x" is not a number and falls back to two decimals.
		assertEquals(8.13, m.roundTwoDecimals(8.129, "2"), 0);
		assertEquals(8.0, m.roundTwoDecimals(8.129, "0"), 0);
		assertEquals(8.129, m.roundTwoDecimals(8.129, "3"), 0);
		assertEquals(8.13, m.roundTwoDecimals(8.129, "x"), 0);

		// Sizes step by 1024 and print with a comma decimal, so 3 MiB plus 5 bytes still reads
		// "3,00 MB".
		assertEquals("512,00 bytes", m.convertBytes(512));
		assertEquals("2,00 Kb", m.convertBytes(2048));
		assertEquals("3,00 MB", m.convertBytes(3 * 1024 * 1024 + 5));
	}
}
