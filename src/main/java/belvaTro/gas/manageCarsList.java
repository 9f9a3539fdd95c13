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
 * Adapter for the car list that applies the app font and shows the check mark only on the current
 * car.
 */
public class manageCarsList extends SimpleAdapter {
 	vars v = new vars();
 	Typeface myFont;
	
	public manageCarsList(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		myFont = Typeface.createFromAsset(context.getAssets(), "font.ttf");
	}

	/**
	 * Overrides SimpleAdapter's getView method. Basically the same as SimpleAdapter,
	 * but styles the text fields and hides the check mark for cars that are not current
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base view already holds the bound text; only styling is added here.
		View view = super.getView(position, convertView, parent);
		
		HashMap<String, Object> data = (HashMap<String, Object>) getItem(position);
	    TextView	listCarId = (TextView)view.findViewById(R.id.listCarId),
	    			listCarAvrgMileage = (TextView)view.findViewById(R.id.listCarAvrgMileage), 
	    			listCarTankCap = (TextView)view.findViewById(R.id.listCarTankCap);
	    
	    ImageView	check = (ImageView)view.findViewById(R.id.check);
		
	    listCarId.setTypeface(myFont);
	    listCarId.setShadowLayer(1, 1, 1, v.c000);
	    listCarId.setTextColor(v.cFFF);
	    
	    listCarAvrgMileage.setTypeface(myFont);
	    listCarAvrgMileage.setShadowLayer(1, 1, 1, v.c000);
	    listCarAvrgMileage.setTextColor(v.cFFF);
	    
	    listCarTankCap.setTypeface(myFont);
	    listCarTankCap.setShadowLayer(1, 1, 1, v.c000);
	    listCarTankCap.setTextColor(v.cFFF);

	    // Rows are recycled, so the current car's row gets its check mark back on a reused view.
	    if(data.get("actCar").equals("false"))
	    	check.setBackgroundDrawable(null);
	    else
	    	check.setBackgroundResource(R.drawable.check);
	    	
	    // Keeps the check column width even when its image is removed, so the columns stay
	    // aligned.
	    check.setMinimumWidth(32);
		
	    return view;
	}
	
}
