/*
 * Entry screen that rebuilds itself in onResume. It sets the layout, adds an ad banner, and fills
 * an info text from the package data. Skip or any touch on the main area opens mainForm, and the
 * buy button opens a store page through an ACTION_VIEW intent. Each resume also runs the database
 * creation step. Because setContentView runs on every resume, all views and listeners are bound to
 * a fresh view tree each time, and the banner is added once per tree.
 */
package belvaTro.gas;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class splash extends Activity {
	
	vars				constants		=new vars();
	LinearLayout		area,
						contact;
	Typeface			myFont;
	TextView			appSlogan,
						appInfo;
	String				aInfo;
	Button				buyNow,
						skip;
	Boolean				clicked			=false;
	
	prefManager			prefs			=new prefManager();
	messages			message			=new messages();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
  
	@Override
	protected void onResume() {
		super.onResume();
		this.setContentView(R.layout.splash);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);										// set landscape mode
		}
		
		// The banner is added in code into the admob container from the layout, and a generic
		// request loads it.
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout)findViewById(R.id.admob);
        layout.addView(adView);
 
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());
		
		// Loaded from the app's assets on each resume; createFromAsset fails if font.ttf is
		// absent.
		myFont=Typeface.createFromAsset(this.getAssets(), "font.ttf");
		area		=(LinearLayout)this.findViewById(R.id.area);
		contact		=(LinearLayout)this.findViewById(R.id.contact);
		appInfo	=(TextView)this.findViewById(R.id.appInfo);
		buyNow	=(Button)this.findViewById(R.id.button1);
		skip	=(Button)this.findViewById(R.id.button2);
		
		appInfo.setTypeface(myFont);
		
		skip.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showMainForm();
			}
		});
		buyNow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://market.android.com/details?id=gasCalcFull.gas"));
				startActivity(i);
			}
		});
		
		
		// If the package lookup throws, the empty catch leaves appInfo with whatever text the
		// layout gave it.
		try {
			// Density is the display scale factor, for example 1.5 on an hdpi screen.
			float density = getResources().getDisplayMetrics().density;
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			
		    aInfo="author: sample developer\n";
		    aInfo+="version: "+pInfo.versionName+"\n";
		    // versionCode is an int shown through Double.toString, so code 12 appears as "12.0".
		    aInfo+="version code: "+Double.toString(pInfo.versionCode)+"\n";
		    aInfo+="package: "+pInfo.packageName+"\n";
		    aInfo+="display: "+density;
		    appInfo.setText(aInfo);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// Any touch on the area opens mainForm; returning false leaves the event unconsumed.
		area.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clicked=true;
				showMainForm();
				return false;
			}
		});		
		
		// Called on every resume, with this activity as the context.
		createDB myDB=new createDB();
		myDB.createGasDB(this);

		
	}
	
	/**
	 * splash is not finished, so pressing back from mainForm returns here and onResume runs again.
	 */
	private void showMainForm(){
			Intent i = new Intent(this, mainForm.class);
			startActivity(i);
	}
	
}
