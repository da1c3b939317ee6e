/*
 * Eagerly created singleton that registers itself with the NetAnt for the configured server. It
 * turns each reported status string into a "netStatus" PropertyChangeEvent for its listeners,
 * remembering the last status, which starts as CONNECTED.
 */
package com.ralnobex.xdna.client.util;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.status.NetAnt;
import com.ralnobex.xdna.net.status.NetstatusListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Vector;

public class NetStatusAdapter implements ActionListener, NetstatusListener{
	
	private static NetStatusAdapter adapter = new NetStatusAdapter();
	
	private Vector listeners = new Vector();
	
	NetAnt netant;	
	
	private String oldNetStatus = "CONNECTED";
	
	private boolean isAntStarted = false;
	
	private NetStatusAdapter(){
		netant = NetAnt.getNetAnt(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());	
		netant.addNetstatusListener(this);
	}	
	
	public static NetStatusAdapter getAdapter(){
		return adapter;		
	}
	
	public void stop(){
		if ( isAntStarted ){
			netant.stop();
			isAntStarted = false;
		}	
		
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		
	}	
	
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		listeners.add(pcl);
	}
	
	/**
	 * oldNetStatus is updated even when nothing fires, so an initial CONNECTED report fires
	 * nothing and a null report also suppresses the next change.
	 */
	public void actionPerformed(String newNetStatus) {	
		firePropertyChange("netStatus", oldNetStatus, newNetStatus);
		
		oldNetStatus = newNetStatus;
	}

	public void firePropertyChange(String property, String oldValue, String newValue){
		// No event is fired when either value is null or both are equal. Listeners are called in
		// registration order on the calling thread.
		if (oldValue != null && newValue != null && !oldValue.equals(newValue)) {
			PropertyChangeEvent pce = new PropertyChangeEvent(this, property, oldValue, newValue);
			Iterator iter = listeners.iterator();
			while ( iter.hasNext()) {
				PropertyChangeListener l = (PropertyChangeListener) iter.next();
				l.propertyChange(pce);
			}
		}
	}	
}
