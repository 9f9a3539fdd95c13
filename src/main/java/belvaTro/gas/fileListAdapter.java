package belvaTro.gas;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the file list that applies the app font and shows the icon of the file's kind.
 */
public class fileListAdapter extends SimpleAdapter {
 	vars v = new vars();
 	Typeface myFont;
	
	public fileListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		myFont = Typeface.createFromAsset(context.getAssets(), "font.ttf");
	}

	/**
	 * Overrides SimpleAdapter's getView method: styles the text fields and picks the icon by the
	 * file's ending (.db, .csv, anything else is a log)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		// The item must be a HashMap with a "fileName" string. A row without a name throws on
		// endsWith below.
		HashMap<String, Object> data = (HashMap<String, Object>) getItem(position);
		String name = (String) data.get("fileName");
		
		// All four fields get the app font and a shadow. Only the file name is drawn in cFFF, the
		// rest in cAAA.
		for (int id : new int[] { R.id.fileName, R.id.fDate, R.id.fSize, R.id.ioPath }) {
			TextView text = (TextView) view.findViewById(id);
			text.setTypeface(myFont);
			text.setShadowLayer(1, 1, 1, v.c000);
			text.setTextColor(id == R.id.fileName ? v.cFFF : v.cAAA);
		}
		
		ImageView listIcon = (ImageView) view.findViewById(R.id.listIcon);
		// The ending check is case-sensitive and ".db" is tested first. Any other name, even one
		// with no ending, gets the log icon.
		listIcon.setImageResource(name.endsWith(".db") ? R.drawable.icon_db
				: name.endsWith(".csv") ? R.drawable.icon_csv : R.drawable.icon_log);
		
		return view;
	}
	
}
