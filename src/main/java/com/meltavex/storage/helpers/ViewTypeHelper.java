/*
 * Single process-wide holder for the grid-or-list display choice, with listeners told when it
 * changes. The value lives in memory. readType loads it from SharedPreferencesHelper and defaults
 * to list, and writeType saves it, so callers choose when to persist.
 */
package com.meltavex.storage.helpers;

import android.content.Context;

import java.util.ArrayList;

public class ViewTypeHelper {
	public static final String DISPLAY_MODE_DASHBOARD = "DASHBOARD MODE";
	public static final String DISPLAY_MODE_LIST = "LIST MODE";

	public static final int VIEW_TYPE_GRID = 0;
	public static final int VIEW_TYPE_LIST = 1;

	private static ViewTypeHelper helper = null;


	private int type = VIEW_TYPE_LIST;


	public static final String VIEW_TYPE = "view_type";

    /**
     * The instance is created lazily. The second null check inside the lock stops two threads that
     * both passed the first check from each creating one.
     */
    public static ViewTypeHelper getInstance() {
    	if (helper  == null){
    		synchronized (ViewTypeHelper.class) {
    			 if (helper  == null) { 
    				 helper  = new ViewTypeHelper(); 
    			 } 
    		}
    	}
		return helper ;
	}

    public void readType(Context ctx) {
    	type = SharedPreferencesHelper.getInstance().getInt(VIEW_TYPE,
    			VIEW_TYPE_LIST);
    }

    public void writeType(Context ctx) {
    	SharedPreferencesHelper.getInstance().putInt(VIEW_TYPE, type);
    }


	public int getType(){
		return type;
	}

	public void setType(int type){
		// Setting the same value again notifies no one. Listeners run on the caller's thread in
		// the order they were added.
		if(this.type != type){
			this.type = type;
			for(Listener listener : listeners){
				listener.onTypeChange();
			}
		}
	}

	public boolean isGridView() {
		return type == VIEW_TYPE_GRID;
	}

	public static interface Listener{
		public void onTypeChange();
	}

	private ArrayList<Listener> listeners = new ArrayList<ViewTypeHelper.Listener>();
	public void addListener(Listener value){
		// A listener that is already registered is ignored, so adding it twice still means it is
		// notified once per change.
		if(!listeners.contains(value)){
			listeners.add(value);
		}
	}

	public void removeListener(Listener value){
		if(listeners.contains(value)){
			listeners.remove(value);
		}
	}



}
