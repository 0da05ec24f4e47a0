/*
 * Converts date strings between the fixed "dd/MM/yyyy" form and a caller-supplied DateFormat, and
 * produces strings for the current date. The two instance converters parse with one format and
 * print with the other. Every method builds its own SimpleDateFormat, so no formatter is shared
 * between calls.
 */
package com.alrenix;

import com.alrenix.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Bean {

    public String date;

    public Bean() {
        // Main uses getDate() as the Intent extra key for the selected day, so that key is the
        // literal "date".
        date = "date";
    }

    public String getDate() {
        return date;
    }

    public String getDateFromat(String _Date, DateFormat dateFormat) {
        SimpleDateFormat mDate = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        try {
            // If parsing fails, date keeps its initial value, so the current moment is formatted
            // instead of the input.
            date = mDate.parse(_Date);
        } catch (ParseException e) {
            Log.error("Bean", e.getMessage());
            e.printStackTrace();
        }
        return dateFormat.format(date);
    }

    public String getBackDateFromat(String _Date, DateFormat dateFormat) {
        String strDate = "";
        // Empty input returns "" without parsing; otherwise a parsed day prints as "2021/03/07"
        // and the slashes become dashes, giving "2021-03-07".
        if (!_Date.equals("")) {
            SimpleDateFormat mDate = new SimpleDateFormat("yyyy/MM/dd");
            Date date = new Date();
            try {
                date = dateFormat.parse(_Date);
            } catch (ParseException e) {
                Log.error("Bean", e.getMessage());
                e.printStackTrace();
            }
            strDate = mDate.format(date).replace("/", "-");
        }
        return strDate;

    }

    public static String GetCurrentData() {

        Date ObjDate = new Date();
        SimpleDateFormat mDate = new SimpleDateFormat("dd/MM/yyyy");
        String Date = mDate.format(ObjDate);
        return Date;
    }

    public static boolean IsSmallDate(String _Date) {

        Date ObjToDate = new Date();
        Date ObjDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String Date = dateFormat.format(ObjToDate);
        try {
            // Today is formatted and parsed back, which drops the time of day, so both values are
            // midnights. The method returns true only for dates strictly before today: yesterday
            // gives true, today gives false. If _Date fails to parse, ObjDate stays the current
            // instant, which is later than midnight, so the result is false.
            ObjToDate = dateFormat.parse(Date);
            ObjDate = dateFormat.parse(_Date);

        } catch (ParseException e) {
            Log.error("Bean", e.getMessage());
            e.printStackTrace();
        }
        return ObjToDate.getTime() > ObjDate.getTime();
    }

    public static String GetSystemData() {

        Date ObjDate = new Date();
        // Timestamp with 24-hour time, for example "2021-03-07 15:05:00".
        SimpleDateFormat mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String Date = mDate.format(ObjDate);
        return Date;
    }
}
