/*
 * Lifecycle states kept by ApplicationController; asChineseText gives a display label for each of
 * the five constants.
 */
package com.sollaza.framework.app;

public enum ApplicationStatus {
	Unknown,
	Loading,
	Running,
	Suspended,
	Stopped;
	
	public String asChineseText(){
		String result=null;
		switch(this){
			case Unknown:
				result="未知状态";
				break;
			case Loading:
				result="正在初始化";
				break;
			case Running:
				result="正在运行";
				break;
			case Suspended:
				result="已挂起";
				break;
			case Stopped:
				result="已停止";
				break;
		}
		return result;
	}
}
