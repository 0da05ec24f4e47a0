/*
 * A LinearLayout that lists the events of the day it was built on, inside the popup layout. init
 * inflates the layout and formats today as "dd/MM/yyyy". It titles the view with that date, loads
 * that date's events from DatabaseHelper into ObjArray and attaches the inner adapter. The adapter
 * reads ObjArray and the time format copied from SysSetting during init. At draw time it also
 * parses the colour strings held in SysSetting. An exception anywhere in init is logged, and the
 * steps after it are skipped.
 */
package com.alrenix;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Daily_Calendar extends LinearLayout {
    TextView txtTitle;
    LinearLayout LinPopup;
    /**
     * Holds the construction day in "dd/MM/yyyy"; both the database query and the past-day
     * colouring use this value.
     */
    String _Date = "";
    ListView listEvent;
    /**
     * Backs the adapter; init replaces it with the database result.
     */
    ArrayList<Event> ObjArray = new ArrayList<Event>();
    Bean bean;
    int _FromTime;
    int _ToTime;
    int _TimeFormat;
    LinearLayout HideLin;
    CalendarWrapper calendarWrapper;
    private Context context_;

    public Daily_Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Daily_Calendar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        context_ = context;
        View v = LayoutInflater.from(context).inflate(R.layout.popup, this, true);
        try {
            bean = new Bean();
            LinPopup = (LinearLayout) v.findViewById(R.id.LinPopup);
            LinPopup.setBackgroundColor(Color.WHITE);

            listEvent = (ListView) v.findViewById(R.id.listEvent);
            txtTitle = (TextView) v.findViewById(R.id.tvTitle);
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setTextSize(20);

            Date ObjDate = new Date();
            SimpleDateFormat mDate = new SimpleDateFormat("dd/MM/yyyy");
            _Date = mDate.format(ObjDate);

            _FromTime = 0;
            _ToTime = 0;

            // "07/03/2021" splits into ["07","03","2021"]. The month is passed minus one, so March
            // is set as 2.
            String[] Day = _Date.split("/");

            calendarWrapper = new CalendarWrapper();
            calendarWrapper.setDay(Integer.parseInt(Day[0]));
            calendarWrapper.setMonth(Integer.parseInt(Day[1]) - 1);
            calendarWrapper.setYear(Integer.parseInt(Day[2]));

            txtTitle.setText(calendarWrapper.toString("EEE, dd MMM yyyy"));

            // Copied once, so a later change to SysSetting.defTimeFormat is not seen by this view.
            _TimeFormat = SysSetting.defTimeFormat;

            DatabaseHelper ObjDB = new DatabaseHelper(context);

            ObjArray = ObjDB.EventListByDate(_Date);
            listEvent.setAdapter(new adapter(context));

            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Sizes the list to the full display width and height in pixels.
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(display.getWidth(), display.getHeight());
            listEvent.setLayoutParams(para);

            HideLin = (LinearLayout) v.findViewById(R.id.layoutLin);
            HideLin.setVisibility(View.GONE);
        } catch (Exception e) {
            // A missing view id or a database failure ends setup here, leaving later fields such
            // as HideLin unset.
            Log.error("DaiyWidget", e.getMessage());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    private class adapter extends BaseAdapter {

        private LayoutInflater inflater1;

        public adapter(Context context) {
            inflater1 = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            // The row count follows ObjArray. getItem and getItemId return placeholders because
            // getView reads ObjArray by position.
            return ObjArray.size();
        }

        @Override
        public Object getItem(int Position) {
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View ContextView, ViewGroup parent) {


            try {
                ViewHolders Holders;
                // A recycled row already carries its ViewHolders in its tag, so the findViewById
                // lookups run only for newly inflated rows.
                if (ContextView == null) {
                    Holders = new ViewHolders();

                    ContextView = inflater1.inflate(R.layout.popuprowfile, null);

                    Holders.txtEventTime = (TextView) ContextView.findViewById(R.id.txtEventTime);
                    Holders.txtEventID = (TextView) ContextView.findViewById(R.id.txtEventID);
                    Holders.txtEventTitle = (TextView) ContextView.findViewById(R.id.txtEventTitle);
                    ContextView.setTag(Holders);
                } else {
                    Holders = (ViewHolders) ContextView.getTag();

                }
                Holders.txtEventTime.setTextSize(12);
                Holders.txtEventTitle.setTextSize(12);

                Event ObjEvent = ObjArray.get(position);
                // Format 2 shows 12-hour time: "15:05" becomes "03:05 PM", "12:10" stays "12:10 PM",
                // "00:20" becomes "12:20 AM" and "09:30" stays "09:30 AM".
                if (_TimeFormat == 2)
                {
                    // Convert the "HH:mm" start time to AM/PM display
                    String[] str = ObjEvent.get_STARTTIME().split(":");
                    int Houres = Integer.parseInt(str[0]);
                    String Minuts = str[1];
                    String AMPM = context_.getString(R.string.AM);
                    String Zero = "0";
                    if (Houres >= 12) {
                        if (Houres > 12)
                            Houres = Houres - 12;
                        AMPM = context_.getString(R.string.PM);
                    }
                    else if (Houres == 0)
                        Houres = 12;

                    // Hours 1 to 9 get a leading "0", while the minutes are copied unchanged from
                    // the stored start time.
                    if (Houres > 9)
                        Zero = "";
                    Holders.txtEventTime.setText((Zero + String.valueOf(Houres) + ":" + Minuts + " " + AMPM));
                } else
                    Holders.txtEventTime.setText(ObjEvent.get_STARTTIME());
                // The event id goes into its own TextView, so each row carries the id alongside
                // the title.
                Holders.txtEventID.setText(String.valueOf(ObjEvent.get_EVENTID()));
                Holders.txtEventTitle.setTextColor(Color.BLACK);
                // _Date is fixed at construction, so the past colour applies only once the clock
                // has passed that day. Until then, the important and completed colours apply.
                if (Bean.IsSmallDate(_Date)) {
                    Holders.txtEventTitle.setTextColor(Color.parseColor(SysSetting.strPastEventColor));
                } else {
                    if (ObjEvent.get_ISIMPORTANT() == 1) {
                        Holders.txtEventTitle.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
                    }
                    // This check runs after the important check, so an event that is both
                    // important and completed shows the completed colour.
                    if (ObjEvent.get_ISCOMPLETED() == 1) {
                        Holders.txtEventTitle.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
                    }
                }
                Holders.txtEventTitle.setText(ObjEvent.get_TITLE());

            } catch (Exception e) {
                // A failure while filling one row is logged, and the view is still returned as far
                // as it was filled.
                Log.error("DaiyWidget", e.getMessage());
            }
            return ContextView;
        }

    }

    /**
     * Caches a row's three TextViews in its tag so recycled rows skip the lookups.
     */
    static class ViewHolders {
        TextView txtEventTime;
        TextView txtEventID;
        TextView txtEventTitle;
    }
}
