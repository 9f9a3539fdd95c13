/*
 * Builds an alert dialog whose body is the demo_message layout, inflated without a parent and set
 * as the dialog's view when constructed.
 */
package belvaTro.gas;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class demoMessage extends AlertDialog {

    protected demoMessage(Context context) {
        super(context);
        
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.demo_message, null);
        
        setView(layout);
        
    }
    
    
    
}
