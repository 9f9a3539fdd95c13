/*
 * Exports the current car's fuel records to a semicolon-separated text file and reads such a file
 * back into the database. exportCSV loads the preferences and the average consumption, then
 * queries the car's rows newest first. It derives the computed columns of each row through
 * gasCalculations and writes the header plus all rows into the fuelCalculator folder. importCSV
 * skips the header, takes date, note, start, distance, fuel and price from the column positions
 * the export writes, and inserts one row per line. It also writes a per-line parse log to
 * import.log. Both methods call getPrefs first, because currentCarID decides which car's rows are
 * read, deleted or inserted.
 */
package belvaTro.gas;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class IO_csv extends Activity
{
	vars constants= new vars();
	prefManager prefs = new prefManager();
	formatDate formatDate = new formatDate();
	math math = new math();
	gasCalculations gc = new gasCalculations();
	carData carData= new carData();
	menues menues = new menues();
	messages message=new messages();
	SQLiteDatabase myDB=null;
	
	void exportCSV(Context context)
	{
		prefs.getPrefs(context);
		// avrgConsumption[0] is printed in the % of avrg header and passed to calculateData for
		// every row.
		Double[] avrgConsumption=gc.getAvrg(context, prefs.currentCarID);
		constants.myDB=context.openOrCreateDatabase(constants.DB_NAME, Context.MODE_PRIVATE, null);
		String[] col={"data_id","km","l","price","note","true_date","start_km"};
		// Only the current car's rows are selected, newest true_date first with data_id breaking
		// ties, so the file lists the latest fill-up first.
		Cursor myCursor = constants.myDB.query(constants.DB_DATA_TABLE,col,"car_id="+prefs.currentCarID,null,null,null,"true_date DESC ,data_id DESC");
		// move(0) moves by zero, so the cursor stays before the first row and the first moveToNext
		// of the loop lands on the first result.
		myCursor.move(0);
		String csvContent="";
		// Sets the header of the economy column: with calc_mpg it is true MPG; otherwise it is the
		// first letters of the units around a P, so dist_unit km and gas_unit l give KPL.
		String calcMPG = prefs.calc_mpg==true?"true MPG ; " : prefs.dist_unit.toUpperCase().charAt(0)+"P"+prefs.gas_unit.toUpperCase().charAt(0)+" ; ";
	
		// The header has twelve column titles, each ending in a semicolon, and every data row
		// below writes twelve values in the same order.
		csvContent=" date ;"
				+"note ;  "
				+"start "+prefs.dist_unit+" ; "
				+" end "+prefs.dist_unit+" ; "
				+" distance (" +prefs.dist_unit+") ; "
				+" fuel ("+prefs.gas_unit+") ; "
				+" price per "+prefs.gas_unit+"("+prefs.currency_unit+") ; "
				+" total price ("+prefs.currency_unit+"); "
				+prefs.gas_unit+"/100"+prefs.dist_unit+" ; "
				+calcMPG
				+"% of avrg ("+Double.toString( math.roundTwoDecimals(avrgConsumption[0], prefs.prec))+") ; "
				+prefs.currency_unit+"/100"+prefs.dist_unit+" ; "
				+"\n";

			String[] results;
			String fsub="";
			Double endKM;
			String sKM, note;
			String tmpPerc="";
			
			while(myCursor.moveToNext())
			{
				formatDate.formatUsersDate(myCursor.getString(5), prefs.date_format);
				if(myCursor.getString(3).length()>0)
				{
					fsub=myCursor.getString(3);

				}
				// By their place in the row, results[4] fills total price, [0] the fuel-per-100
				// column, [5] or [7] the economy column, [6] the percentage and [1] the
				// cost-per-100 column.
				results=gc.calculateData("0",myCursor.getString(1),myCursor.getString(2),myCursor.getString(3),context,avrgConsumption[0],true);
				
				// A null start_km is written as 0 and a null note as -, so no field prints the
				// word null.
				sKM=myCursor.getString(6)==null?"0" : myCursor.getString(6);
				note=myCursor.getString(4)==null? "-" : myCursor.getString(4);
				
				// The end reading is start plus distance, so start 12000 and km 450 give 12450.0;
				// parseDouble needs a numeric string in both.
				endKM=Double.parseDouble(sKM)+Double.parseDouble(myCursor.getString(1));
				
				calcMPG = prefs.calc_mpg==true? results[7]+" ; " : results[5]+" ; ";
				// Positive percentages get a plus sign, so 5.2 becomes +5.2% and -3.1 stays -3.1%.
				tmpPerc = results[6].indexOf("-")==-1? "+"+results[6]+"% ; " : results[6]+"% ; ";
				
				// Fields 0, 1, 2, 4, 5 and 6 of this row are the ones importCSV reads back.
				csvContent+=myCursor.getString(5)+" ; "
						+note+" ; "
						+sKM+" ; "
						+Double.toString(endKM) +" ; "
						+myCursor.getString(1)+" ; "
						+myCursor.getString(2)+" ; "
						+myCursor.getString(3)+" ; "
						+ results[4]+ " ; "
						+results[0]+ " ; "
						+calcMPG
						+tmpPerc
						+results[1]+" ; "
						+'\n';
			}
			myCursor.close();
			constants.myDB.close();
			Log.v("gasCalc", csvContent);
			
			String state = Environment.getExternalStorageState();
			
			if (Environment.MEDIA_MOUNTED.equals(state))
			{
				try
				{
                    File root = Environment.getExternalStorageDirectory();
                    // If the storage root is not writable, nothing is written and no message is
                    // shown.
                    if (root.canWrite())
                    {
                    	Date date = new Date();
                    	SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd");
                    	String dateString = formatter.format(date);
                    	File dirf=new File(Environment.getExternalStorageDirectory() + "/fuelCalculator");   
                    	dirf.mkdir();  
                          // The file name is the car's first basic-data field with spaces changed
                          // to underscores, then today's date, so a car called My Car gives
                          // My_Car.<date>.csv. FileWriter truncates, so a second export on the
                          // same day replaces the first.
                          String fileName=Environment.getExternalStorageDirectory() + "/fuelCalculator/"+carData.basicCarData(context,prefs.currentCarID)[0].replace(" ","_")+"."+dateString+".csv";
                          File outFile = new File(fileName);
                          FileWriter fileWriter = new FileWriter(outFile);
                          BufferedWriter out = new BufferedWriter(fileWriter);
                          // finally closes the writer even when the write fails, and the
                          // IOException still reaches the catch below.
                          try { out.write(csvContent); } finally { out.close(); }
                          message.t(context, context.getString(R.string.ioExportCSVOk)+" "+fileName);
                    }
                }
				catch (IOException e)
                {
                      message.t(context, e.getMessage());
                 }
            } 
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))  message.t(context, context.getString(R.string.ioExportCSVError));
			else  message.t(context, context.getString(R.string.ioExportCSVError));
		}

	void importCSV(HashMap fileInfo, Context context, boolean replace)
	{
		prefs.getPrefs(context);
		
		myDB=context.openOrCreateDatabase(constants.DB_NAME, Context.MODE_PRIVATE, null);
		// With replace, the current car's rows are deleted before the file is opened; without it,
		// the imported rows are added to the existing ones.
		if(replace)myDB.delete(constants.DB_DATA_TABLE, "car_id ="+prefs.currentCarID, null);
		Log.v("gasCalc", "reading file: "+true);
		String name=(String)fileInfo.get("fileName");
		try
		{
			File fileName = new File(Environment.getExternalStorageDirectory() + "/fuelCalculator/"+name);
			FileInputStream fileIS = new FileInputStream(fileName);
			BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));
			String readString;
			String[] tmpStr;
			String log ="";
			int i=0;
			
			// first line is the header
			while( (readString = buf.readLine()) != null)
			{
				// Because i counts every line read, log line numbers start at 1.
				if(i>0)
				{
					Double d_km, d_l, d_price, d_start_km;
					log +="line "+i+" : ";
					// Fields are taken by position: 0 date, 1 note, 2 start, 4 distance, 5 fuel
					// and 6 price; field 3, the end reading, is not stored.
					tmpStr=readString.split(";");
					ContentValues cv= new ContentValues();
					
					// Each numeric field falls back to a default when it is missing or not a
					// number, and the log marks it ERROR: distance and fuel become 1.0, start and
					// price become 0.0.
					try
					{
						d_km = Double.parseDouble(tmpStr[4].trim());
						log +=" distance -> OK : ";
					}
					catch(Exception e)
					{
						d_km = 1.0;
						log +=" distance -> ERROR : ";
					}

					try
					{
						d_start_km = Double.parseDouble(tmpStr[2].trim());
						log +=" start -> OK : ";
					}
					catch(Exception e)
					{
						d_start_km = 0.0;
						log +=" start -> ERROR : ";
					}

					try
					{
						d_l = Double.parseDouble(tmpStr[5].trim());
						log +=" fuel -> OK : ";
					}
					catch(Exception e)
					{
						d_l = 1.0;
						log +=" fuel -> ERROR : ";
					}
					
					try
					{
						d_price = Double.parseDouble(tmpStr[6].trim());
						log +=" price -> OK";
					}
					catch(Exception e)
					{
						d_price = 0.0;
						log +=" price -> ERROR";
					}
					
					// Numbers are stored as Double strings, so 450 in the file is saved as 450.0.
					cv.put("km", Double.toString(d_km) );
					cv.put("start_km", Double.toString(d_start_km) );
					cv.put("car_id", prefs.currentCarID );
					cv.put("l", Double.toString(d_l) );
					cv.put("price", Double.toString(d_price) );
					// Note and date are trimmed but not parsed, so the stored date is exactly the
					// text the file holds.
					cv.put("note", tmpStr[1].trim() );
					cv.put("true_date", tmpStr[0].trim() );
					myDB.insert(constants.DB_DATA_TABLE, null, cv);
					// Reading index 7 here means each data line needs at least eight fields; a
					// shorter line throws to the outer catch, and the lines before it stay
					// inserted.
					Log.v("gasCalc", 
							  " ** date: "+tmpStr[0] 
									+ " ** note: "+ tmpStr[1] 
											+ " ** start: " + tmpStr[2] 
													+ " ** end: " + tmpStr[3]
															+ " ** distance: " +tmpStr[4] 
																	+ " ** fuel: "+tmpStr[5] 
																			+ " ** price: " +tmpStr[6] 
																					+ " ** total price: "+tmpStr[7]); 
					log +="\n";
				}
				i++;
			}
			buf.close();

			String state = Environment.getExternalStorageState();
			
			if (Environment.MEDIA_MOUNTED.equals(state))
			{
				try
				{
					File root = Environment.getExternalStorageDirectory();
					if (root.canWrite())
					{
						File dirf=new File(Environment.getExternalStorageDirectory() + "/fuelCalculator");   
						dirf.mkdir();  
						// import.log is rewritten on each import; any failure while writing it is
						// ignored, and the success message still follows.
						String logFileName=Environment.getExternalStorageDirectory() + "/fuelCalculator/import.log";
						File outFile = new File(logFileName);
						FileWriter fileWriter = new FileWriter(outFile);
						BufferedWriter out = new BufferedWriter(fileWriter);
						out.write(log);
						out.close();
					}
				}
				catch (IOException ae)
				{
					
				}
			} 
			message.t(context, context.getString(R.string.ioCSVimportOK));
		}
		catch(Exception e )
		{
			message.t(context, context.getString(R.string.ioCSVimportError) + "\n error: "+ e );
			Log.v("gasCalc", "somthing ugly happend... "+e);
		}
		// The database is closed after both the success path and the error path.
		myDB.close();
	}

}
