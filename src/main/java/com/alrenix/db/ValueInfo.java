/*
 * Holds an id, a name and ten free-form text slots, INFO1 to INFO10. Each has a plain getter and
 * setter that pass the value through unchanged. The fields are package-visible, so code in
 * com.alrenix.db can also read them directly.
 */
package com.alrenix.db;

public class ValueInfo {
	
	int _VID;
	String _NAME;
	public int get_VID() {
		return _VID;
	}
	public void set_VID(int vid) {
		_VID = vid;
	}
	public String get_NAME() {
		return _NAME;
	}
	public void set_NAME(String name) {
		_NAME = name;
	}
	public String get_INFO1() {
		return _INFO1;
	}
	public void set_INFO1(String info1) {
		_INFO1 = info1;
	}
	public String get_INFO2() {
		return _INFO2;
	}
	public void set_INFO2(String info2) {
		_INFO2 = info2;
	}
	public String get_INFO3() {
		return _INFO3;
	}
	public void set_INFO3(String info3) {
		_INFO3 = info3;
	}
	public String get_INFO4() {
		return _INFO4;
	}
	public void set_INFO4(String info4) {
		_INFO4 = info4;
	}
	public String get_INFO5() {
		return _INFO5;
	}
	public void set_INFO5(String info5) {
		_INFO5 = info5;
	}
	public String get_INFO6() {
		return _INFO6;
	}
	public void set_INFO6(String info6) {
		_INFO6 = info6;
	}
	public String get_INFO7() {
		return _INFO7;
	}
	public void set_INFO7(String info7) {
		_INFO7 = info7;
	}
	public String get_INFO8() {
		return _INFO8;
	}
	public void set_INFO8(String info8) {
		_INFO8 = info8;
	}
	public String get_INFO9() {
		return _INFO9;
	}
	public void set_INFO9(String info9) {
		_INFO9 = info9;
	}
	public String get_INFO10() {
		return _INFO10;
	}
	public void set_INFO10(String info10) {
		_INFO10 = info10;
	}
	/**
	 * Declaring the fields after the accessors is legal Java. Any slot that has not been set stays
	 * null.
	 */
	String _INFO1;
	String _INFO2;
	String _INFO3;
	String _INFO4;
	String _INFO5;
	String _INFO6;
	String _INFO7;
	String _INFO8;
	String _INFO9;
	String _INFO10;
	
}
