/*
 * Opens the statistics screen for a form with two cars and compares its header and figures.
 * figures joins the six figure fields with " | " so that one assertion covers them all.
 */
package belvaTro.gas;

import static belvaTro.gas.MainFormTest.click;
import static belvaTro.gas.MainFormTest.idle;
import static belvaTro.gas.MainFormTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The statistics screen, opened from the options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	static String figures(stats s) {
		return text(s, R.id.textViewF1) + " | " + text(s, R.id.textViewF2) + " | " + text(s, R.id.textViewF3) + " | "
				+ text(s, R.id.textViewF4) + " | " + text(s, R.id.textViewF5) + " | " + text(s, R.id.statAvrg);
	}

	@Test
	public void sumsCurrentCarsEntries() {
		stats s = ManageCarsTest.openFromMenu(ManageCarsTest.formWithTwoCars(), R.id.stats, stats.class);
		assertEquals(s.getString(R.string.statsAvrg) + " default:", text(s, R.id.statsText1));
		// The figures agree with each other: 80 L over 900 km is 8.89 L/100km, and 124.0 € over 80
		// L is 1.55 €/L.
		assertEquals("124.0 € | 900.0 km | 80.0 L | 1.55 €/L | 1.5/1.6 €/L | 8.89 L/100km", figures(s));
		// The screen's database is closed once the figures are shown.
		assertFalse(s.myDB.isOpen());
	}

	@Test
	public void headerChoosesCarAndCarWithoutPricesHasNoPriceFigures() {
		stats s = ManageCarsTest.openFromMenu(ManageCarsTest.formWithTwoCars(), R.id.stats, stats.class);
		click(s, R.id.statsText1);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Picks item 1, which the header afterwards names van, then confirms with the positive
		// button.
		shadowOf(chooser).clickOnItem(1);
		chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(s.getString(R.string.statsAvrg) + " van:", text(s, R.id.statsText1));
		// For this car the total price reads 0.0 €, and the lowest/highest price is replaced by
		// the not-available text. 9 L over 100 km gives 9.0 L/100km.
		assertEquals("0.0 € | 100.0 km | 9.0 L | 0 €/L | " + s.getString(R.string.statsAvrgFuelPriceNA) + " | 9.0 L/100km", figures(s));
	}
}
