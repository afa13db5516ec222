/*
 * Plain holder grouping a list of TimerBean entries under one name.
 */
package com.cydaria.smartaquariumpro.i8.m;

import java.util.List;

public class TimerExpandBean {
	
	public String groupName;
	public List<TimerBean> timerList;
}
