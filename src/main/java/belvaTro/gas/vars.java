/*
 * Holds shared settings as package-private instance fields: opaque ARGB colours, unit conversion
 * factors, a splash delay, and SQLite names with a database handle that starts null.
 */
package belvaTro.gas;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

public class vars {
    int 	c000 = Color.BLACK;
    int     c333 = 0xff333333;
    int     c666 = 0xff666666;
    int     c999 = 0xff999999;
    int     cAAA = 0xffaaaaaa;
    int     cDDD = 0xffdddddd;
    int     cFFF = Color.WHITE;
    int     yellow = 0xffff9900;
    int     red = 0xffcc0000;
    int     green = 0xff00cc00;

    // Mile conversion factor
    Double savedMileFactor = 1.609344; // Conversion from miles to kilometers
    /**
     * Example: 10 litres / 3.78541178 ≈ 2.64 US gallons.
     */
    Double savedGallonFactor = 3.78541178; // Liters / Gallon, US
    /**
     * Set once when the object is built, so later changes to the Double factors do not update
     * these strings.
     */
    String savedMileFactorString = Double.toString(savedMileFactor);
    String savedGallonFactorString = Double.toString(savedGallonFactor);


    int displaySplashTime = 5000; // milliseconds
    String DB_NAME="gasCalc.db";
    String DB_CARS_TABLE="gc_cars";
    String DB_DATA_TABLE="gc_data";
    SQLiteDatabase myDB = null;
}
