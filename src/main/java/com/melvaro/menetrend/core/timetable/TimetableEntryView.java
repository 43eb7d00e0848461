/*
 * Abstract row view for one timetable Run: the constructor stores the run, lets the subclass
 * inflate the layout and clears the active flag. animateState posts a change to the view's queue
 * only when the requested active value differs from isActive, and applyState then calls the
 * subclass setActive and picks the stairs drawable.
 */
package com.melvaro.menetrend.core.timetable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Run;

public abstract class TimetableEntryView extends LinearLayout {

	
	private static final String TAG = TimetableEntryView.class.getName();
	protected ImageView stairsImage;
	protected TextView timeText;
	protected TextView noteText;
	protected int position;
	protected Run entry; 	 
	protected ImageView iconView;
	protected int stationIndex;
	protected boolean stairsShown=false;
	protected boolean active;
	
	public TimetableEntryView(Run currentEntry, Context context, AttributeSet attrs) {
		super(context, attrs); 
		entry = currentEntry;
					
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflateLayout(layoutInflater);
		// Reset after inflateLayout, so the flag starts false whatever the inflation did.
		active=false;	
	}

	/**
	 * Inflate the timetable row layout
	 */
	protected abstract View inflateLayout(LayoutInflater layoutInflater);
	
	public boolean isActive() {
		return active;
	}

 
	public abstract void setActive( boolean flag);
	public abstract void setDeleted(boolean flag);
	
	protected abstract Drawable getNextView();
	protected abstract Drawable getStairsView();
	
	public void setStairs(boolean stairsFlag) {
		// stairsImage must already be assigned, since the base class never sets it; true shows
		// getNextView's drawable and false getStairsView's.
		stairsImage.setImageDrawable(stairsFlag?getNextView():getStairsView());
	}
	

	private void applyState(boolean active,boolean stairsFlag){
		
		
		setActive(active);
		
		
		setStairs(stairsFlag);
	}
	
	public void animateState(boolean stairsFlag,boolean active) {
		
		// if the status not need to change return;
		boolean animate=active!=isActive();
		// Only the active flag is compared, so a call that changes stairsFlag while keeping the
		// same active value has no effect.
		if (!animate) return;
		 
		
		// Posting runs applyState later on the thread that owns this view, so callers need not be
		// on it.
		post(new Runnable() {

			@Override
			public void run() {
				applyState( active, stairsFlag) ; 
				 
			}
		});
		
	
	}

	
}
