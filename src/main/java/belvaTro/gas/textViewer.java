/*
 * Alert dialog that shows a given string in the text_viewer layout; the constructor sets only the
 * view, so any title or buttons come from the caller.
 */
package belvaTro.gas;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class textViewer extends AlertDialog {
	TextView		myText;
	
	protected textViewer(Context context, String showText) {
		super(context);
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate(R.layout.text_viewer, null);
		myText=(TextView) layout.findViewById(R.id.textViewer);
		myText.setText(showText);
		this.setView(layout);
	}
}
