/*
 * Routes options-menu selections from any screen to the matching activity by starting an explicit
 * intent with the caller's context. The about entry reuses the splash screen with an extra set.
 */
package belvaTro.gas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

public class menues extends Activity{

    /**
     * Always returns true, so the calling screen treats each selection as handled; the switch
     * picks one target screen per menu id.
     */
    boolean menuItemClick(Context context, MenuItem item) {
 	   switch (item.getItemId()) {
 	   case R.id.menage_cars:
  		   menage_cars(context);
  		   break;
 	   case R.id.settings:
 		   editSettings(context);
 		   break;
 	   case R.id.stats:
 		   stats(context);
 		   break;
 		case R.id.export:
    		export(context);
      		break;
 	   case R.id.about:
 		   showAbout(context);
 		   break;			  
 	   default:
 		   // Unknown items finish the visible activity, which every caller passes as context.
 		   ((Activity) context).finish();
       	} 
 	   return true;
    }
    
    private void export(Context context) {
   	   // Each helper starts one screen class from the passed context, which must be able to start
   	   // activities.
   	   Intent i = new Intent( context, IO.class );
   	   context.startActivity(i);
     }

     // menage_cars(), calls the screen to menage all the cars 
     private void menage_cars(Context context) {
  	   Intent i = new Intent( context, manageCars.class );
  	   context.startActivity(i);
     }
     
     // showAbout(), opens the splash screen in about mode

     public void showAbout(Context context) {
  	   Intent i = new Intent( context, splash.class );
  	   // The extra is a string, so the splash screen has to read it as a string to see about mode.
  	   i.putExtra("about", "1");
  	   context.startActivity(i);
     }
     
     public void stats(Context context) {
   	   Intent i = new Intent( context, stats.class );
   	   context.startActivity(i);
     }
     
     public void editSettings(Context context) {
   	   Intent i = new Intent( context, preferences.class );
   	   context.startActivity(i);
     }

}
