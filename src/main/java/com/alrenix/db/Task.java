/*
 * Holds one task's id, title, time, date and important and complete flags in package-visible
 * fields. Each has a getter and a setter that store and return the value without checking it.
 */
package com.alrenix.db;

public class Task {
	
	int _TASKID;
	String _TITLE;
	String _TIME;
	String _DATE;
	int _ISIMPORTANT;
	int _ISCOMPLETE;
	
	public int get_TASKID() {
		return _TASKID;
	}
	public void set_TASKID(int taskid) {
		_TASKID = taskid;
	}
	public String get_TITLE() {
		return _TITLE;
	}
	public void set_TITLE(String title) {
		_TITLE = title;
	}
	public String get_TIME() {
		return _TIME;
	}
	public void set_TIME(String time) {
		_TIME = time;
	}
	public String get_DATE() {
		return _DATE;
	}
	public void set_DATE(String date) {
		_DATE = date;
	}
	public int get_ISIMPORTANT() {
		return _ISIMPORTANT;
	}
	public void set_ISIMPORTANT(int isimportant) {
		_ISIMPORTANT = isimportant;
	}
	public int get_ISCOMPLETE() {
		return _ISCOMPLETE;
	}
	public void set_ISCOMPLETE(int iscomplete) {
		_ISCOMPLETE = iscomplete;
	}
	
	
}
