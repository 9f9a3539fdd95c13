/*
 * Helpers that show user feedback from any context: a long toast for brief notices, and a
 * dismissable dialog with web addresses in its message marked as links.
 */
package belvaTro.gas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.Toast;

public class messages extends Activity {
	
	// t(), shows a short message as a long toast
	public void t(Context context, String message) {
 	   // LENGTH_LONG is used even for short notices such as saved or deleted.
 	   Toast t = Toast.makeText(context, message, Toast.LENGTH_LONG);
 	   t.show();
	}
	
	// simpleMessage(), shows a message dialog with clickable web links
	public void simpleMessage(Context context, String message) {
		  AlertDialog.Builder builder = new AlertDialog.Builder(context);
		  SpannableString mmessage = new SpannableString(message);
		  // Web addresses in the text become link spans before the text goes into the dialog.
		  Linkify.addLinks(mmessage,Linkify.WEB_URLS);
		  builder.setMessage(mmessage);
		  builder.setCancelable(true);
		  builder.setNegativeButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int id) {
			  dialog.cancel();
			  }
		  });
		  AlertDialog alert = builder.create();
		  alert.show();
	}
	
}
