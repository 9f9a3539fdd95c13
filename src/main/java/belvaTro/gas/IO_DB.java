package belvaTro.gas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Copies the app's SQLite file to and from numbered backups on external storage.
 */
public class IO_DB extends Activity
{
	messages message=new messages();
	vars constants= new vars();
	SQLiteDatabase myDB=null;

	/**
	 * Writes the database to fuelCalculator/gasCalc-N.db, where N is one more than the highest
	 * number found. When the folder cannot be read, or no backup exists yet, N stays 1.
	 */
	void exportDB(Context context)
	{
		File dbFile=context.getDatabasePath(constants.DB_NAME);
		File exportDir=new File(Environment.getExternalStorageDirectory() + "/fuelCalculator");   
		exportDir.mkdir();
		int nextNumber=1;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// next backup number follows the highest existing gasCalc-N.db
			try
			{
				File dir = new File(Environment.getExternalStorageDirectory() + "/fuelCalculator");
				File[] files = dir.listFiles();
				int actNum;
				ArrayList<Integer> numbers= new  ArrayList<Integer>();
				for(int i=0;i<files.length;i++)
				{
					File file=files[i];

					// Names are matched only by the substring "gasCalc-". The number is the text
					// from the first "-" to the first "."; for example, "gasCalc-7.db" gives 7.
					if(file.getName().indexOf("gasCalc-")>-1)
					{
						int begin=file.getName().indexOf("-")+1;
						int end=file.getName().indexOf(".");
						// A name whose number does not parse is skipped.
						try{actNum=new Integer(file.getName().substring(begin,end));}catch(Exception e){continue;}
						numbers.add(actNum);
					}
				}	
				// Collections.max throws on an empty list, so with no backups the catch leaves
				// nextNumber at 1.
				nextNumber=Collections.max(numbers)+1;
			}
			catch(Exception e)
			{
				Log.v("gasCalc"," file export error boom... ");
			}
		}
				// The copy is attempted even when storage is not mounted, in which case the
				// IOException message is shown.
				File file = new File(exportDir, "gasCalc-"+Integer.toString(nextNumber)+".db");
				try
				{
					file.createNewFile();
					FileChannel inChannel = new FileInputStream(dbFile).getChannel();
					FileChannel outChannel = new FileOutputStream(file).getChannel();
					inChannel.transferTo(0, inChannel.size(), outChannel);
					inChannel.close();
					outChannel.close();

					message.t(context, context.getString(R.string.ioExportDbOk)+" gasCalc-"+Integer.toString(nextNumber)+".db");
				}
				catch(IOException e )
				{
					message.t(context, "error!"+e.getMessage());
					Log.v("gasCalc", e.getMessage());
				}	
			}

	/**
	 * Overwrites the app database with the chosen backup, then runs createGasDB on it to add newer
	 * columns, and the default car if it has none. The first car is then stored as the current car.
	 */
	void importDB(HashMap fileInfo, Context context)
	{
		String file2import=(String)fileInfo.get("fileName");
		
		File dbFile=context.getDatabasePath(constants.DB_NAME);
		File exportedFile=new File(Environment.getExternalStorageDirectory() + "/fuelCalculator/"+file2import);
		try
		{
			FileChannel inChannel = new FileInputStream(exportedFile).getChannel();
			FileChannel outChannel = new FileOutputStream(dbFile).getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
			inChannel.close();
			outChannel.close();
			// As at the app's start, a backup without cars gets the default car, so a first car exists.
			new createDB().createGasDB(context);
			myDB=context.openOrCreateDatabase(constants.DB_NAME, Context.MODE_PRIVATE, null);
			Cursor cars = myDB.rawQuery("SELECT * FROM "+ constants.DB_CARS_TABLE, null); 
			// The first row's first column becomes the c_car preference.
			cars.moveToNext();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("c_car", cars.getString(0));
			editor.commit();
			cars.close();
			myDB.close();
			

			
			message.t(context, file2import+" "+context.getString(R.string.ioDBimportOK));
		}
		catch(IOException e )
		{
			message.t(context, context.getString(R.string.ioDBimportError) + e.getMessage());
			Log.v("gasCalc", e.getMessage());
		}

	}
}
