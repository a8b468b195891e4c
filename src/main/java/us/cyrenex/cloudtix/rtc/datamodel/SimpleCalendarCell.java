/*
 * Plain holder for a calendar cell's day number, an active flag, an icon flag and a list of
 * performances, with getters and setters only and no logic linking the fields.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import java.util.ArrayList;

public class SimpleCalendarCell {

	private int daynumber;
	private boolean active;
	private boolean showIcon;


	private  ArrayList<Performance> performances;

    /**
     * Starts with an empty list, so getPerformances never returns null unless setPerformances is
     * handed null.
     */
    public SimpleCalendarCell()
    {
        this.performances = new ArrayList<Performance>();
    }



	public ArrayList<Performance> getPerformances() {
		return performances;
	}

	public void setPerformances(ArrayList<Performance> perfs) {
		this.performances = perfs;
	}
	

	public boolean isShowIcon() {
		return showIcon;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public int getDaynumber() {
		return daynumber;
	}

	public void setDaynumber(int daynumber) {
		this.daynumber = daynumber;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}



}
