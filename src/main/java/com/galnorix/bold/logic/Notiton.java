/*
 * Holds one Notify object for the whole process, reached through getInstance. clear drops it, so
 * getNotifier returns null until setNotifier is called again.
 */
package com.galnorix.bold.logic;

import com.galnorix.bold.subscriptions.Notify;

public class Notiton {
	private static Notiton instance;
	private Notify notifier;
	
	private Notiton(){
		
	}
	
	public static Notiton getInstance() {
		if (instance == null) {
			instance = new Notiton();
		}
		return instance;
	}
	
	public Notify getNotifier(){
		return notifier;
	}
	
	public void setNotifier(Notify notifier){
		this.notifier = notifier;
	}
	
	public void clear(){
		this.notifier = null;
	}
	
}
