package belvaTro.gas;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: runs splash, the launcher activity, in Robolectric, prints what its
 * screen shows and which screen Skip opens. Not part of the test suite; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		System.out.println("== " + s.getString(R.string.appName) + " (splash) ==");
		System.out.println(((TextView) s.findViewById(R.id.appInfo)).getText());
		// button1 is the buy button and button2 is Skip.
		Button buy = (Button) s.findViewById(R.id.button1), skip = (Button) s.findViewById(R.id.button2);
		System.out.println("[" + buy.getText() + "]  [" + skip.getText() + "]");
		skip.performClick();
		// The started activity is only recorded, so the form is never launched.
		System.out.println("Skip opens: " + shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}
}
