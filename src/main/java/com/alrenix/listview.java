/*
 * Displays one Monday-to-Sunday week as a seven-row list, each row showing the day, its date and
 * up to three of that day's events. onResume works out the week's Monday in the shared
 * GregorianCalendar d, fills arrDates with seven "d/M/yyyy" strings and installs a new adapter.
 * The adapter's getView parses each string, queries the database for that date and fills the row.
 * The previous and next buttons and horizontal swipes on the list move d and the Static* fields by
 * a week, then call onResume directly to rebuild. Tapping a row opens the day screen for that
 * date.
 */
package com.alrenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.free.R;
import com.alrenix.menuActivity.menu;
import com.alrenix.util.Const;
import com.alrenix.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Show week view
 */
public class listview extends Activity
{
    String[] months;
    String[] weekdays;
    ListView listView;
    Button previousWeek, nextWeek;
    TextView txtMonthName;
    Bean bean;
    /**
     * Touch coordinates are static, so they are shared by every instance of this screen;
     * ACTION_DOWN stores the start and ACTION_UP reads it.
     */
    static int StartX = 0;
    static int StartY = 0;
    static int EndX = 0;
    static int EndY = 0;
    int today;
    int month;
    int weekday;
    /**
     * Holds WEEK_OF_YEAR of the shown week's Monday and is used only in the header text.
     */
    static int week = 0;
    /**
     * These four fields hold the shown week's start between onResume calls. Statictoday is a
     * day-of-month that can be zero or negative, which the lenient calendar rolls back into the
     * previous month.
     */
    int Statictoday = 0;
    int Staticmonth = 0;
    int Staticweekday = 0;
    int Staticyear = 0;
    /**
     * Starts at the current moment. After each onResume it sits seven days past the shown Monday,
     * because the loop there advances it day by day.
     */
    GregorianCalendar d = new GregorianCalendar();
    /**
     * Overwritten by every getView call with that row's events.
     */
    ArrayList<Event> ObjArra = new ArrayList<Event>();
    /**
     * The shown week's seven dates as unpadded "d/M/yyyy" strings, Monday first; the adapter and
     * the row click both read it.
     */
    String[] arrDates = new String[7];

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.weeklylist);
        try
        {
            months = getResources().getStringArray(R.array.MonthNames);
            weekdays = getResources().getStringArray(R.array.DayNames);
            listView = (ListView) findViewById(R.id.listWeekName);
            txtMonthName = (TextView) findViewById(R.id.txtMonthName);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id)
                {
                    TextView txtDay = (TextView) view.findViewById(R.id.txtDate);
                    TextView txtCurrentMonth = (TextView) view.findViewById(R.id.txtCurrentMonth);
                    // The year comes from arrDates rather than the row, since the row shows only
                    // day and month and a week can cross into a new year.
                    int year = Integer.parseInt(arrDates[position].split("/")[2]);
                    String currDate = "";
                    // Rebuilds the tapped day from the row's day and month text plus its year.
                    // Parsing and formatting then pad it to dd/MM/yyyy, so "5/3/" plus the year
                    // becomes "05/03/" plus the year. On a parse failure the unpadded text is
                    // sent.
                    currDate = txtDay.getText().toString() + '/';
                    currDate += txtCurrentMonth.getText().toString() + "/" + String.valueOf(year);
                    SimpleDateFormat dateFormatNext = new SimpleDateFormat("dd/MM/yyyy");
                    try
                    {
                        Date _Date = dateFormatNext.parse(currDate);
                        currDate = dateFormatNext.format(_Date);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    bean = new Bean();
                    Intent intent = new Intent(getBaseContext(), com.alrenix.daliyscreen.class);
                    // Two extras are sent: the day-of-month as an int under "CURRENT_DATE", and
                    // the padded date string under the key returned by bean.getDate().
                    intent.putExtra("CURRENT_DATE", Integer.parseInt(txtDay.getText().toString()));
                    intent.putExtra(bean.getDate(), currDate);
                    startActivity(intent);
                }
            });
            listView.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    // A swipe is judged on release. diffX is start minus end, so a leftward drag
                    // of more than 50 pixels moves to the next week and a rightward one of more
                    // than 50 moves to the previous week, as long as vertical drift is at most 100
                    // pixels.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        EndX = (int) event.getX();
                        EndY = (int) event.getY();
                        int diffX = StartX - EndX;
                        int diffY = Math.abs(StartY - EndY);
                        if (diffX > 50 && diffY <= 100)
                        {
                            // Same step as the next-week button below.
                            d.add(GregorianCalendar.DATE, 1);
                            if (d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                            {
                                Statictoday = d.get(Calendar.DATE) - 6;
                            }
                            else
                            {
                                Statictoday = d.get(Calendar.DATE) - (d.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY);
                            }
                            Staticmonth = d.get(Calendar.MONTH);
                            Staticyear = d.get(Calendar.YEAR);
                            Staticweekday = d.get(Calendar.DAY_OF_WEEK);
                            onResume();
                        }

                        if (diffX < -50 && diffY <= 100)
                        {
                            // Same step as the previous-week button below.
                            d.add(GregorianCalendar.DATE, -13);
                            if (d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                            {
                                Statictoday = d.get(Calendar.DATE) - 6;
                            }
                            else
                            {
                                Statictoday = d.get(Calendar.DATE) - (d.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY);
                            }
                            Staticmonth = d.get(Calendar.MONTH);
                            Staticyear = d.get(Calendar.YEAR);
                            Staticweekday = d.get(Calendar.DAY_OF_WEEK);
                            onResume();
                        }
                    }

                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        StartX = (int) event.getX();
                        StartY = (int) event.getY();

                    }

                    // Returning false leaves the event to the list, so scrolling and row taps
                    // still work alongside swipe detection.
                    return false;
                }
            });
            previousWeek = (Button) findViewById(R.id.previousWeek);
            nextWeek = (Button) findViewById(R.id.nextWeek);
            previousWeek.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    // d sits on the Monday after the shown week, so going back 13 days lands on
                    // the Tuesday of the previous week. Example: shown Monday the 10th, d on the
                    // 17th, minus 13 gives Tuesday the 4th, and 4 - (3 - 2) = 3, that week's
                    // Monday.
                    d.add(GregorianCalendar.DATE, -13);
                    // Monday formula: on a Sunday step back six days, otherwise subtract the
                    // distance from Monday in Calendar's numbering, where SUNDAY is 1 and MONDAY
                    // is 2.
                    if (d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                    {
                        Statictoday = d.get(Calendar.DATE) - 6;
                    }
                    else
                    {
                        Statictoday = d.get(Calendar.DATE) - (d.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY);
                    }
                    Staticmonth = d.get(Calendar.MONTH);
                    Staticyear = d.get(Calendar.YEAR);
                    Staticweekday = d.get(Calendar.DAY_OF_WEEK);
                    // onResume is called directly to rebuild arrDates and the adapter for the new
                    // week.
                    onResume();
                }

            });
            nextWeek.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    // One day on from the following Monday is its Tuesday, and the Monday formula
                    // brings it back to that Monday. Example: d on the 17th becomes Tuesday the
                    // 18th, and 18 - (3 - 2) = 17.
                    d.add(GregorianCalendar.DATE, 1);
                    if (d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                    {
                        Statictoday = d.get(Calendar.DATE) - 6;
                    }
                    else
                    {
                        Statictoday = d.get(Calendar.DATE) - (d.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY);
                    }
                    Staticmonth = d.get(Calendar.MONTH);
                    Staticyear = d.get(Calendar.YEAR);
                    Staticweekday = d.get(Calendar.DAY_OF_WEEK);
                    onResume();
                }

            });
        }
        catch (Exception ex)
        {
            Log.error("Weekly View", ex.getMessage());
        }
    }

    /**
     * Builds rows from the activity's fields instead of holding its own data, so it is created
     * only after onResume has filled arrDates.
     */
    private class adapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public adapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        public int getCount()
        {
            // Always seven rows, one per entry of arrDates.
            return 7;
        }

        public Object getItem(int Position)
        {
            // Rows have no item objects or ids; the click handler works from the row's views and
            // arrDates instead.
            return null;
        }

        public long getItemId(int Position)
        {
            return 0;
        }

        /**
         * Fills the row for arrDates[Position]: day name, day and month numbers, a today
         * highlight, the header month text and up to three event lines. Any exception is logged
         * and the row is returned only partly filled.
         */
        public View getView(int Position, View Contextview, ViewGroup parent)
        {
            try
            {
                ViewHolder Holder;
                // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag
                // only when no old view is passed in.
                if (Contextview == null)
                {
                    Holder = new ViewHolder();
                    Contextview = inflater.inflate(R.layout.weekrowfile, null);
                    Holder.txtDate = (TextView) Contextview.findViewById(R.id.txtDate);
                    Holder.txtCurrentMonth = (TextView) Contextview.findViewById(R.id.txtCurrentMonth);
                    Holder.txtDay = (TextView) Contextview.findViewById(R.id.txtDay);
                    Holder.txtCount = (TextView) Contextview.findViewById(R.id.txtCount);
                    Holder.txtNote1 = (TextView) Contextview.findViewById(R.id.txtNote1);
                    Holder.txtNote2 = (TextView) Contextview.findViewById(R.id.txtNote2);
                    Holder.txtNote3 = (TextView) Contextview.findViewById(R.id.txtNote3);
                    Contextview.setTag(Holder);
                }
                else
                {
                    Holder = (ViewHolder) Contextview.getTag();
                }
                int year = Integer.parseInt(arrDates[Position].split("/")[2]);
                TextView txtYearName = (TextView) findViewById(R.id.txtYearName);
                txtYearName.setText(String.valueOf(year));
                txtYearName.setVisibility(View.GONE);
                // Rows run Monday first, so the label is the DayNames entry at the same position.
                Holder.txtDay.setText(weekdays[Position]);
                String currDate = "";
                int CurDate;
                SimpleDateFormat dateFormatNext = new SimpleDateFormat("dd/MM/yyyy");
                int currMonth = 0;
                try
                {
                    // Parsing and formatting with dd/MM/yyyy pads the date, so a day 5 in month 3
                    // becomes "05/03/..."; this padded form is the one later passed to
                    // EventListByDate.
                    Date _Date = dateFormatNext.parse(arrDates[Position]);
                    currDate = dateFormatNext.format(_Date);
                    Holder.txtDate.setText(String.valueOf(_Date.getDate()));
                    Holder.txtCurrentMonth.setText(String.valueOf(_Date.getMonth() + 1));
                    Calendar cal = Calendar.getInstance();
                    CurDate = cal.get(Calendar.DATE);
                    // Highlights the row only when both the day-of-month and the whole formatted
                    // date match today. Other rows are reset to black because a recycled row may
                    // have been today's.
                    if (CurDate == _Date.getDate() && currDate.equals(dateFormatNext.format(cal.getTime())))
                    {
                        Holder.txtDate.setTextColor(Color.parseColor("#960303"));
                        Holder.txtDay.setTextColor(Color.parseColor("#960303"));
                    }
                    else
                    {
                        Holder.txtDate.setTextColor(Color.BLACK);
                        Holder.txtDay.setTextColor(Color.BLACK);
                    }
                    currMonth = _Date.getMonth();
                }
                catch (ParseException e)
                {
                    Log.error("Weekly View", e.getMessage());
                    e.printStackTrace();
                }
                TextView txtMonthNameAndYear = (TextView) findViewById(R.id.txtMonthNameAndYear);
                // txtMonthName stays hidden and acts as an accumulator that onResume resets to
                // empty. The first row drawn puts its month name there, and a later row in a
                // different month appends "/" plus its name only while the text is under five
                // characters. A three-letter "Mar" followed by an April row gives "Mar/Apr", and
                // nothing more is appended. The visible header repeats this text with the row's
                // year and the week number.
                txtMonthName.setVisibility(View.GONE);
                if (txtMonthName.getText().equals(""))
                {
                    txtMonthName.setText(months[currMonth].toString());
                    txtMonthNameAndYear.setText(txtMonthName.getText().toString() + "  " + String.valueOf(year) + " (week: " + week + ")");
                }
                else if (txtMonthName.getText().length() < 5 && !txtMonthName.getText().toString().equals(months[currMonth].toString()))
                {
                    txtMonthName.setText(txtMonthName.getText().toString() + "/" + months[currMonth].toString());
                    txtMonthNameAndYear.setText(txtMonthName.getText().toString() + "  " + String.valueOf(year) + " (week: " + week + ")");
                }
                DatabaseHelper ObjDB = new DatabaseHelper(getBaseContext());
                // currDate is the padded date, or empty if parsing failed.
                ObjArra = ObjDB.EventListByDate(currDate);
                Event ObjEvent = new Event();
                // At most three events are listed; the total count is shown only when there are
                // three or more.
                int Count = 3;
                if (ObjArra.size() < 3)
                {
                    Count = ObjArra.size();
                    Holder.txtCount.setVisibility(View.GONE);
                }
                else
                {
                    Holder.txtCount.setText(String.valueOf(ObjArra.size()));
                    Holder.txtCount.setVisibility(View.VISIBLE);
                }

                // Cleared first because a recycled row may still show notes and colours from another day.
                Holder.txtNote1.setText("");
                Holder.txtNote2.setText("");
                Holder.txtNote3.setText("");
                Holder.txtNote1.setTextColor(Color.BLACK);
                Holder.txtNote2.setTextColor(Color.BLACK);
                Holder.txtNote3.setTextColor(Color.BLACK);
                for (int i = 0; i < Count; i++)
                {
                    ObjEvent = ObjArra.get(i);
                    // The first line checks whether the event's date is past before looking at its
                    // flags, with completed overriding important for other dates. The second and
                    // third lines use only the flags, with completed taking precedence.
                    if (i == 0)
                    {
                        Holder.txtNote1.setText(GetTime(ObjEvent.get_STARTTIME()) + " " + ObjEvent.get_TITLE());
                        if (Bean.IsSmallDate(ObjEvent.get_DATE()) == true)
                        {
                            Holder.txtNote1.setTextColor(Color.parseColor(SysSetting.strPastEventColor));
                        }
                        else
                        {
                            if (ObjEvent.get_ISIMPORTANT() == 1)
                            {
                                Holder.txtNote1.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
                            }
                            if (ObjEvent.get_ISCOMPLETED() == 1)
                            {
                                Holder.txtNote1.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
                            }

                        }
                    }
                    if (i == 1)
                    {
                        Holder.txtNote2.setText(GetTime(ObjEvent.get_STARTTIME()) + " " + ObjEvent.get_TITLE());
                        if (ObjEvent.get_ISCOMPLETED() == 1)
                        {
                            Holder.txtNote2.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
                        }
                        else if
                                (ObjEvent.get_ISIMPORTANT() == 1)
                        {
                            Holder.txtNote2.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
                        }
                    }
                    if (i == 2)
                    {
                        Holder.txtNote3.setText(GetTime(ObjEvent.get_STARTTIME()) + " " + ObjEvent.get_TITLE());
                        if (ObjEvent.get_ISCOMPLETED() == 1)
                        {
                            Holder.txtNote3.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
                        }
                        else if (ObjEvent.get_ISIMPORTANT() == 1)
                        {
                            Holder.txtNote3.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Log.error("Weekly View", ex.getMessage());
            }
            return Contextview;
        }
    }

    static class ViewHolder
    {
        TextView txtDate;
        TextView txtDay;
        TextView txtCount;
        TextView txtNote1;
        TextView txtNote2;
        TextView txtNote3;
        TextView txtCurrentMonth;
    }

    /**
     * Computes the week's Monday into d and the Static* fields, then lists seven consecutive dates
     * and replaces the adapter. The all-zero test can only pass before anything has been stored,
     * because Staticweekday comes from DAY_OF_WEEK, which is 1 to 7. After that, the stored week
     * start is restored instead.
     */
    @Override
    protected void onResume()
    {

        super.onResume();
        try
        {
            if (Statictoday == 0 && Staticmonth == 0 && Staticweekday == 0)
            {
                if (d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                {
                    Statictoday = d.get(Calendar.DATE) - 6;
                }
                else
                {
                    Statictoday = d.get(Calendar.DATE) - (d.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY);
                }
                Staticmonth = d.get(Calendar.MONTH);
                Staticyear = d.get(Calendar.YEAR);
                Staticweekday = d.get(Calendar.DAY_OF_WEEK);
            }
            else
            {
                // Restores d from the saved week start and the year it was counted in.
                d.set(Calendar.YEAR, Staticyear);
                d.set(Calendar.DATE, Statictoday);
                d.set(Calendar.MONTH, Staticmonth);
                d.set(Calendar.DAY_OF_WEEK, Staticweekday);
            }
            today = Statictoday;
            month = Staticmonth;
            // DATE is set again after DAY_OF_WEEK so the day-of-month is the most recently set
            // field, and the calendar resolves the date from year, month and day-of-month.
            d.set(Calendar.DATE, today);
            week = d.get(Calendar.WEEK_OF_YEAR);
            weekday = Staticweekday - 1;
            int day;
            // Each pass records d and then moves it on a day, leaving d seven days past the
            // Monday; the week buttons rely on that position. Month ends roll over, so Monday 30/1
            // yields 30/1, 31/1, 1/2 and so on.
            for (int i = 0; i < 7; i++)
            {
                day = d.get(Calendar.DATE);
                int mon = d.get(Calendar.MONTH);
                String currDate = String.valueOf(day) + '/' + String.valueOf(mon + 1) + "/" + d.get(Calendar.YEAR);
                d.add(Calendar.DATE, 1);
                arrDates[i] = currDate;
            }
            // Cleared so the new adapter rebuilds the month header from the new week's rows.
            txtMonthName.setText("");
            listView.setAdapter(new adapter(getBaseContext()));

        }
        catch (Exception ex)
        {
            Log.error("Weekly View", ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, 0, 0, getString(R.string.OPTIONS));
        // The sync entry is added only when Const.VERSION equals "PREMIUM".
        if (Const.VERSION.equals("PREMIUM"))
        {
            menu.add(1, 1, 0, getString(R.string.SYNC));
        }
        menu.add(2, 2, 0, getString(R.string.THIS_MONTH));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Id 0 opens the menu screen and id 2 the Main screen; any other id, including the sync
        // entry, goes straight to the superclass.
        switch (item.getItemId())
        {
            case 0:
                Intent intent = new Intent(this, menu.class);
                startActivity(intent);
                break;
            case 2:

                intent = new Intent(this, Main.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a stored "H:mm" time into display text. With defTimeFormat 2 it gives a 12-hour form
     * with a two-digit hour, and otherwise it returns the input unchanged. "00:30" becomes "12:30"
     * plus the AM string, and "13:05" becomes "01:05" plus PM. Text without a colon makes str[1]
     * throw, which the calling getView catches and logs.
     */
    public String GetTime(String Time)
    {
        String[] str;
        String strTime = "";
        if (SysSetting.defTimeFormat == 2)
        {
            str = Time.split(":");
            int Houres = Integer.parseInt(str[0]);
            String Minuts = str[1];
            String AMPM = getString(R.string.AM);
            String Zero = "0";
            if (Houres >= 12)
            {
                if (Houres > 12) Houres = Houres - 12;
                AMPM = getString(R.string.PM);
            }
            else if (Houres == 0) Houres = 12;
            if (Houres > 9) Zero = "";
            strTime = (Zero + String.valueOf(Houres)) + ":" + Minuts + " " + AMPM;
        }
        else
        {
            strTime = Time;
        }
        return strTime;
    }
}
