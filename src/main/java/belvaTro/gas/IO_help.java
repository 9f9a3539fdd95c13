/*
 * Shows the export screen's help text in the app's bundled font and light text colour, with the
 * shared options menu whose every selection is handed to menues.menuItemClick.
 */
package belvaTro.gas;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Help screen of the export screen: shows the ioHelp text.
 */
public class IO_help extends Activity {
	vars constants = new vars();
	menues menues = new menues();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme has to be set before setContentView, since a layout inflated first would not
		// take it; devices older than Gingerbread are held in landscape.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) setTheme(android.R.style.Theme_Holo);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		setTitle(getString(R.string.appSlogan));
		setContentView(R.layout.io_help);
		
		TextView help = (TextView) findViewById(R.id.help1);
		help.setTypeface(Typeface.createFromAsset(getAssets(), "font.ttf"));
		help.setTextColor(constants.cDDD);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks every item as handled, whatever menuItemClick did with it.
		menues.menuItemClick(this, item);
		return true;
	}
}
