/*
 * Builds an alert dialog from the add_new_car layout with three text fields for a car's make,
 * mileage and tank, which other code in the package can read directly.
 */
package belvaTro.gas;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public class addNewCar extends AlertDialog {
	
	EditText carName;
	EditText mileage;
	EditText tank;
	
	/**
	 * A null carParam gives a blank form; otherwise it needs at least three entries, or the
	 * prefill below throws ArrayIndexOutOfBoundsException.
	 */
	protected addNewCar(Context context,String[] carParam) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.add_new_car, null);
		carName=(EditText) view.findViewById(R.id.carMake);
		 mileage=(EditText) view.findViewById(R.id.mileage);
		 tank=(EditText) view.findViewById(R.id.tank);
		 // prefill fields when editing an existing car: name, mileage, tank capacity
		 if(carParam!=null){
		 carName.setText(carParam[0]);
		 mileage.setText(carParam[1]);
		 tank.setText(carParam[2]);
		 }
		 
		 // The fields are found on the inflated view because it only becomes the dialog's content
		 // here.
		 setView(view);
	}

}
