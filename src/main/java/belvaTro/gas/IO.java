/*
 * Shows the files in the fuelCalculator folder on external storage as a list, with export and help
 * actions around it. Each onResume runs init, which binds the views, fonts and click listeners and
 * then rebuilds the list through getFileList, so coming back from another screen shows the current
 * files. The database button hands the copy to IO_DB.exportDB and then calls init again, so the
 * new backup appears in the list. The CSV button and every context action on a list row only open
 * a dialog that points to the full version. Options-menu handling is passed to menues.
 */
package belvaTro.gas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IO extends Activity
{
	Context context;
	ListView flist;
	Button exportDB, exportCSV;
	String actFileName;
	HashMap fileEntry;
	ImageButton help;
	TextView noFiles;
	IO_DB ioDB =new IO_DB();
	vars constants=new vars();
	Typeface myFont;
	prefManager prefs = new prefManager();
	math math = new math();
	formatDate formatDate = new formatDate();
	menues menues = new menues();
	messages message=new messages();
	IO_csv ioCSV = new IO_csv();
	
	public ArrayList<String[]> toImport = new ArrayList<String[]>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// From Honeycomb on, the Holo theme is set here, before setContentView, so the layout is
		// inflated with it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			setTheme(android.R.style.Theme_Holo); 
		}
		// Devices older than Gingerbread are locked to landscape.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		setTitle( getString(R.string.appSlogan));
		setContentView(R.layout.io);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// context is assigned here, not in onCreate, and init, the listeners and getFileList all
		// read it, so init must not run before this line.
		context=this;
		init();
	}
	
	void init()
	{
		// Preferences are loaded first because getFileList reads prefs.date_format when it formats
		// each file date.
		prefs.getPrefs(context);
		
		myFont = Typeface.createFromAsset(getAssets(), "font.ttf"); 
		flist=(ListView)findViewById(R.id.fname);
		exportDB = (Button)findViewById(R.id.leftButt);
		exportCSV = (Button)findViewById(R.id.rightButt);
		help = (ImageButton)findViewById(R.id.midButt);
		noFiles = (TextView)findViewById(R.id.noFiles);
		// Long-pressing a row builds its menu through listChooser, and the chosen item is handled
		// by onContextItemSelected.
		flist.setOnCreateContextMenuListener(listChooser);
		
		exportCSV.setText(context.getString(R.string.ioExportCSVButton).toUpperCase());
		exportDB.setText(context.getString(R.string.ioExportDbButton).toUpperCase());
		exportCSV.setTypeface(myFont);
		exportCSV.setTextColor(constants.cFFF);
		exportDB.setTypeface(myFont);
		exportDB.setTextColor(constants.cFFF);
		noFiles.setTypeface(myFont);
		help.setBackgroundResource(R.drawable.yellow_help);
		
		
		// demo version: CSV export only offers the full version
		exportCSV.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
	            AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            builder.setTitle(context.getString(R.string.messageGetFullVersion));
	            builder.setIcon(R.drawable.ic_menu_help);
	            builder.setMessage(context.getString(R.string.messageDemo2));
	            // The positive button opens a store page through an ACTION_VIEW intent and then
	            // closes the dialog.
	            builder.setPositiveButton(context.getString(R.string.messageGetFullVersion), new DialogInterface.OnClickListener()
	                    {public void onClick(DialogInterface dialog, int id)
	                        {
	                        	
	    	                	Intent intent = new Intent(Intent.ACTION_VIEW);
	    	                	intent.setData(Uri.parse("https://market.android.com/details?id=gasCalcFull.gas"));
	    	                	startActivity(intent);
	            			dialog.cancel();
	                        }
	                    });
	                builder.setNegativeButton(context.getString(R.string.buttonCancel), new DialogInterface.OnClickListener()
	                    {public void onClick(DialogInterface dialog, int id) {dialog.cancel();}});
	                builder.show();
			}
		});
			
		exportDB.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)

			{
				ioDB.exportDB(context);
				// Running init again after the copy makes getFileList list the new gasCalc-N.db
				// file; it also binds every listener again.
				init();
			}
		});
		
		help.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(context, IO_help.class);
				context.startActivity(intent);
			}
		});
		
		
		getFileList();
	}
	
	void getFileList()
	{
		String state = Environment.getExternalStorageState();
		// Without mounted external storage nothing is changed, so the list and the no-files text
		// keep whatever state they had.
		if (Environment.MEDIA_MOUNTED.equals(state))	
		{
			try
			{
				// The four keys fill the four view ids in the same order, so fileName goes to
				// R.id.fileName and ioPath goes to R.id.ioPath.
				String[] from = { "fileName", "fDate", "fSize", "ioPath" };
				List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
				fileListAdapter adapter = new fileListAdapter(this, fillMaps, R.layout.io_list_element, from, new int[] { R.id.fileName, R.id.fDate, R.id.fSize, R.id.ioPath });
				File dir = new File(Environment.getExternalStorageDirectory() + "/fuelCalculator");
				// listFiles returns null when the folder does not exist, so files.length throws
				// and the catch below only logs, leaving the views as they were.
				File[] files = dir.listFiles();
				
				Log.v("gasCalc", "files: " + files.length);
				// When files are present, the list is shown and the no-files text is hidden; the
				// else branch does the reverse.
				if (files.length > 0)
				{
					noFiles.setVisibility(View.GONE);
					flist.setVisibility(View.VISIBLE);
					for (int i = 0; i < files.length; i++)
					{
						File file=files[i];
						HashMap<String, String> map = new HashMap<String, String>();
						long lastModified = file.lastModified();
						SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd");
						// ioPath holds the parent folder with a trailing slash.
						map.put("ioPath", file.getParent() + "/");
						map.put("fileName", file.getName());
						map.put("fSize",  context.getString(R.string.ioSize) + ": " +  math.convertBytes(file.length()));
						// The modification time is first formatted as yyyy-MM-dd, then passed with
						// the user's date_format to formatUsersDate, and the first element of the
						// returned array is shown.
						map.put("fDate",  context.getString(R.string.ioDate) + ": " + formatDate.formatUsersDate(formatter.format(lastModified), prefs.date_format)[0]);
						fillMaps.add(map);
						Log.v("fname", "fileList: " + file.toString());
					}
					flist.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				else
				{
					Log.v("gasCalc", "no files stored!");
					flist.setVisibility(View.GONE);
					noFiles.setVisibility(View.VISIBLE);
					noFiles.setText(context.getString(R.string.ioNoFiles));
		
				}
			}
			catch (Exception e)
			{
				Log.v("gasCalc", "fucked up... " + e.getMessage());
			}
		}
	}
	
	View.OnCreateContextMenuListener listChooser = new View.OnCreateContextMenuListener()
	{
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)

		{
			// The cast holds because this listener is attached only to the AdapterView flist; the
			// row position selects that row's map, and its fileName becomes the menu header.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			MenuInflater inflater = getMenuInflater();
			HashMap entry=(HashMap)flist.getItemAtPosition(info.position);
			menu.setHeaderTitle("" + entry.get("fileName"));
			inflater.inflate(R.menu.filelistmenu, menu);
		}
	};

	/**
	 * Which item was chosen is ignored: every entry of filelistmenu shows the same full-version
	 * dialog, and the event is reported as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// demo version: every file action only offers the full version
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.messageGetFullVersion));
        builder.setIcon(R.drawable.ic_menu_help);
        builder.setMessage(context.getString(R.string.messageDemo3));
        builder.setPositiveButton(context.getString(R.string.messageGetFullVersion), new DialogInterface.OnClickListener()
                {public void onClick(DialogInterface dialog, int id)
                    {
                    	
	                	Intent intent = new Intent(Intent.ACTION_VIEW);
	                	intent.setData(Uri.parse("https://market.android.com/details?id=gasCalcFull.gas"));
	                	startActivity(intent);
			dialog.cancel();
                    }
                });
            builder.setNegativeButton(context.getString(R.string.buttonCancel), new DialogInterface.OnClickListener()
                {public void onClick(DialogInterface dialog, int id) {dialog.cancel();}});
            builder.show();
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater=getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{	
		// Every options-menu item goes to menues.menuItemClick, and returning true marks it as
		// handled.
		menues.menuItemClick(this, item);
		return true;
	}
}
