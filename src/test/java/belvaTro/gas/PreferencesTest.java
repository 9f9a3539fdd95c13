/*
 * Drives the settings screen through Robolectric from the entry form's menu. openHeader opens the
 * screen, clicks one of its three headers and returns the settings fragment that is shown. The
 * tests then set values directly on that fragment's preferences. The form reads those values only
 * when it is built, so each test that checks their effect calls init on the form afterwards before
 * reading its labels or layout, or builds a new form before reading its result.
 */
package belvaTro.gas;

import static belvaTro.gas.MainFormTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen: its headers, each header's settings, and their effect on the entry form.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/** Opens settings from the entry form's menu, then the header at that position. */
	static PreferenceFragment openHeader(mainForm f, int position) {
		preferences p = ManageCarsTest.openFromMenu(f, R.id.settings, preferences.class);
		ListView headers = p.getListView();
		// The header list must hold exactly three entries, so position is 0, 1 or 2, in the order
		// headersShowUnitsMpgAndOther checks.
		assertEquals(3, headers.getCount());
		// The click goes through the list's child view at that position, so the header row must
		// already be laid out. idle then runs the queued work before the fragment manager is
		// searched.
		headers.performItemClick(headers.getChildAt(position), position, position);
		MainFormTest.idle();
		// Returns the first PreferenceFragment attached. If the click shows no settings fragment,
		// the test fails here instead of getting null back.
		for (Fragment fragment : p.getFragmentManager().getFragments())
			if (fragment instanceof PreferenceFragment) return (PreferenceFragment) fragment;
		throw new AssertionError("no settings shown");
	}

	static String title(preferences p, int position) {
		return ((PreferenceActivity.Header) p.getListView().getItemAtPosition(position)).getTitle(p.getResources()).toString();
	}

	@Test
	public void headersShowUnitsMpgAndOther() {
		preferences p = ManageCarsTest.openFromMenu(MainFormTest.skipToMainForm(), R.id.settings, preferences.class);
		assertEquals(p.getString(R.string.settingsUnitsGroup) + "," + p.getString(R.string.settingsMpgRelGroup) + ","
				+ p.getString(R.string.settingsOther), title(p, 0) + "," + title(p, 1) + "," + title(p, 2));
	}

	@Test
	public void unitsSettingsChangeTheFormsLabels() {
		mainForm f = MainFormTest.skipToMainForm();
		// Cancels the latest alert dialog before the menu is used to open settings.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		PreferenceFragment units = openHeader(f, 0);
		ListPreference distance = (ListPreference) units.findPreference("distance_unit");
		assertEquals("[km, miles]", Arrays.toString(distance.getEntryValues()));
		assertEquals("[L, gal]", Arrays.toString(((ListPreference) units.findPreference("quantity_unit")).getEntryValues()));
		assertEquals("[dd.mm.yyyy, mm/dd/yyyy, yyyy/mm/dd]", Arrays.toString(((ListPreference) units.findPreference("date_format")).getEntryValues()));
		// The new values are set on the preferences themselves. The form only sees them after the
		// init call below.
		distance.setValue("miles");
		((EditTextPreference) units.findPreference("currency")).setText("$");
		f.init();
		assertEquals(" miles", text(f, R.id.editOdoStartUnit));
		// The price label joins the new currency with the quantity unit, which is left unchanged,
		// so "$" and "L" give " $/L".
		assertEquals(" $/L", text(f, R.id.textPriceUnit));
	}

	@Test
	public void mpgSettingsAndFactorsChangeTheResult() {
		PreferenceFragment mpg = openHeader(MainFormTest.skipToMainForm(), 1);
		assertTrue(mpg.findPreference("show_mpg") instanceof CheckBoxPreference);
		((CheckBoxPreference) mpg.findPreference("calc_mpg")).setChecked(true);
		((EditTextPreference) mpg.findPreference("miles2kmFactor")).setText("1.6");
		((EditTextPreference) mpg.findPreference("gal2lmFactor")).setText("4");

		// A fresh form is built after the settings change. Worked: 500 km divided by 1.6 is 312.5
		// miles, 40 L divided by 4 is 10 gal, and 312.5 / 10 gives the expected 31.25 MPG.
		mainForm f = MainFormTest.filledForm("1000", "1500", "40", "");
		MainFormTest.click(f, R.id.midButt);
		assertEquals("31.25 MPG (calc)", text(MainFormTest.follow(f, calculation.class), R.id.mainResult));
	}

	@Test
	public void otherSettingsLeftHandSwitchesTheFormsLayout() {
		mainForm f = MainFormTest.skipToMainForm();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// The entry fields' container is the parent of field01. Its index within its own parent
		// records the layout order, which is 0 before leftHand is checked.
		View fields = (View) f.findViewById(R.id.field01).getParent();
		assertEquals(0, ((ViewGroup) fields.getParent()).indexOfChild(fields));

		PreferenceFragment other = openHeader(f, 2);
		for (String key : new String[] { "useTotalPrice", "rememberStartDist", "reset" })
			assertTrue(key, other.findPreference(key) instanceof CheckBoxPreference);
		assertEquals("2", ((EditTextPreference) other.findPreference("decimalPrecision")).getText());
		assertTrue(other.findPreference("qSetup") instanceof Preference);
		((CheckBoxPreference) other.findPreference("leftHand")).setChecked(true);
		f.init();
		// The container is looked up again after init instead of reusing the earlier reference.
		// With leftHand checked, it sits at index 1.
		fields = (View) f.findViewById(R.id.field01).getParent();
		assertEquals(1, ((ViewGroup) fields.getParent()).indexOfChild(fields));
	}
}
