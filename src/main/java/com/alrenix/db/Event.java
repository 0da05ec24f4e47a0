/*
 * Holds one event's values in package-visible fields with a getter and a setter for each. Only the
 * setters for the place and description change their input: null or empty becomes an empty string,
 * and anything else is trimmed. The others store the value as given. CalendarAdapter reads the
 * title and the completed and important flags. toString reports a subset of the fields.
 */
package com.alrenix.db;

public class Event {

    int EVENTID;
	String TITLE;
	String STARTTIME;
	String DATE;
	String ENDDATE;
	String ENDTIME;
	/**
	 * CalendarAdapter treats 1 as set here and in ISCOMPLETED; any other value counts as not set.
	 */
	int ISIMPORTANT;
	int ISCOMPLETED;
	String WHERE;
	String DESCRIPTION;
	/**
	 * STARTDATETIME is read back through getDateTime. ENDDATETIME has only a setter in this class.
	 */
	long STARTDATETIME;
	long ENDDATETIME;
	long REMINDERID;
	long REPEATID;
	String REMINDER;
	String REPEAT;
    int SOURCE;
    int GOOGLE;
    int DEVICE;
    int EXCHANGE;
    String EXCHANGEID;
    String GOOGLEID;
    String GOOGLEEDITLINK;
    String DEVICEID;
    String MODIFIEDDATE;
	String CREATEDDATE;

	public int get_EVENTID() {
		return EVENTID;
	}

	public void set_EVENTID(int eventid) {
		EVENTID = eventid;
	}

	public String get_TITLE() {
		return TITLE;
	}

	public void set_TITLE(String title) {
		TITLE = title;
	}

	public String get_STARTTIME() {
		return STARTTIME;
	}

	public void set_STARTTIME(String starttime) {
		STARTTIME = starttime;
	}

	public String get_ENDDATE() {
		return ENDDATE;
	}

	public void set_ENDDATE(String eNDDATE) {
		ENDDATE = eNDDATE;
	}

	public String get_ENDTIME() {
		return ENDTIME;
	}

	public void set_ENDTIME(String endtime) {
		ENDTIME = endtime;
	}

	public String get_DATE() {
		return DATE;
	}

	public void set_DATE(String date) {
		DATE = date;
	}
	
	/**
	 * Returns the start timestamp stored by setStartDateTime, not a combined date and time string.
	 */
	public long getDateTime(){
        return STARTDATETIME;
    }

	public void setStartDateTime(long dateTime){
		STARTDATETIME = dateTime;
	}

	public void setEndDateTime(long dateTime){
		ENDDATETIME = dateTime;
	}

	public int get_ISIMPORTANT() {
		return ISIMPORTANT;
	}

	public void set_ISIMPORTANT(int isimportant) {
		ISIMPORTANT = isimportant;
	}

	public int get_ISCOMPLETED() {
		return ISCOMPLETED;
	}

	public void set_ISCOMPLETED(int iscompleted) {
		ISCOMPLETED = iscompleted;
	}

	public String get_WHERE() {
		return WHERE;
	}

	public void set_WHERE(String where) {
		// After this setter runs, get_WHERE never returns null. Input such as "  Hall " is stored
		// as "Hall", and input made only of spaces ends up empty.
		if(where==null || where.equals(""))
			WHERE = new String("");
		else
			WHERE = where.trim();
	}

	public String get_DESCRIPTION() {
		return DESCRIPTION;
	}

	public void set_DESCRIPTION(String description) {
		// Same rule as set_WHERE: null or empty becomes "", and other text is trimmed.
		if(description==null || description.equals(""))
			DESCRIPTION = new String("");
		else
			DESCRIPTION = description.trim();
	}

	public long get_REMINDERID() {
		return REMINDERID;
	}

	public void set_REMINDERID(long reminderid) {
		REMINDERID = reminderid;
	}

	public long get_REPEATID() {
		return REPEATID;
	}

	public void set_REPEATID(long repeatid) {
		REPEATID = repeatid;
	}

	public String get_REMINDER() {
		return REMINDER;
	}

	public void set_REMINDER(String reminder) {
		REMINDER = reminder;
	}

	public String get_REPEAT() {
		return REPEAT;
	}

	public void set_REPEAT(String repeat) {
		REPEAT = repeat;
	}

	public int getSOURCE() {
		return SOURCE;
	}

	public void setSOURCE(int sOURCE) {
		SOURCE = sOURCE;
	}

	public int getGOOGLE() {
		return GOOGLE;
	}

	public void setGOOGLE(int gOOGLE) {
		GOOGLE = gOOGLE;
	}

	public int getDEVICE() {
		return DEVICE;
	}

	public void setDEVICE(int dEVICE) {
		DEVICE = dEVICE;
	}

	public int getEXCHANGE() {
		return EXCHANGE;
	}

	public void setEXCHANGE(int eXCHANGE) {
		EXCHANGE = eXCHANGE;
	}
	
	public String getGOOGLEID() {
		return GOOGLEID;
	}

	public void setGOOGLEID(String gOOGLEID) {
		GOOGLEID = gOOGLEID;
	}
	
	public String getDEVICEID() {
		return DEVICEID;
	}

	public void setDEVICEID(String dEVICEID) {
		DEVICEID = dEVICEID;
	}
	
	public String getEXCHANGEID() {
		return EXCHANGEID;
	}

	public void setEXCHANGEID(String eXCHANGEID) {
		EXCHANGEID = eXCHANGEID;
	}
	
	public String getGOOGLEEDITLINK() {
		return GOOGLEEDITLINK;
	}

	public void setGOOGLEEDITLINK(String gOOGLEEDITLINK) {
		GOOGLEEDITLINK = gOOGLEEDITLINK;
	}
	
	public String get_CREATEDDATE() {
		return CREATEDDATE;
	}

	public void set_CREATEDDATE(String cREATEDDATE) {
		CREATEDDATE = cREATEDDATE;
	}
	
	public String get_MODIFIEDDATE() {
		return MODIFIEDDATE;
	}

	public void set_MODIFIEDDATE(String mODIFIEDDATE) {
		MODIFIEDDATE = mODIFIEDDATE;
	}
	
	@Override
	public String toString() {
		// STARTTIME is labelled TIME and STARTDATETIME is labelled dateTime. The end date, end
		// time, end timestamp, source, external ids and the created and modified dates are left
		// out.
		return "Event [DATE=" + DATE + ", DESCRIPTION=" + DESCRIPTION
				+ ", DEVICE=" + DEVICE + ", EVENTID=" + EVENTID + ", EXCHANGE="
				+ EXCHANGE + ", GOOGLE=" + GOOGLE + ", ISCOMPLETED="
				+ ISCOMPLETED + ", ISIMPORTANT=" + ISIMPORTANT + ", REMINDER="
				+ REMINDER + ", REMINDERID=" + REMINDERID + ", REPEAT="
				+ REPEAT + ", REPEATID=" + REPEATID + ", TIME=" + STARTTIME
				+ ", TITLE=" + TITLE + ", WHERE=" + WHERE + ", dateTime="
				+ STARTDATETIME + "]";
	}
}
