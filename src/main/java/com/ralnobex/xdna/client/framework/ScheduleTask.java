package com.ralnobex.xdna.client.framework;

import java.util.Hashtable;

/**
 * This class defines a scheduling runnable class used by task that will execute based on its scheduling frequency policy. 
 * The task, as behavior demonstrator,  should override {@link #scheduleRun()} method in order to realize the scheduling task at its scheduling frequency.
 *
 * <p>&nbsp;</p>
 *  
 */

public abstract class ScheduleTask
implements Task, Runnable {
	private Hashtable parameter;
	private boolean isRunning = false;
	/**
	 * The thread is started only by activateThread.
	 */
	private Thread thread = new Thread(this);
	private final long DEFAULT_INTERVAL = 10*1000;
	private long interval = DEFAULT_INTERVAL;

	/**
	 * Suspension is checked only before each cycle, so suspendThread lets the current run and
	 * sleep finish. The loop has no exit.
	 */
	public void run(){		
		do{
			synchronized(this){
				while(this.isRunning == false){
					synchronized(this){
						try{
							wait();
						}catch(Exception e){
						}
					}
				}
			}
			scheduleRun();
			try{
				thread.sleep(interval);
			}catch(Exception e){
				// nothing to do
			}
		}while(true);
	}
	
	/**
	 * This implementation does nothing but return the task instance itself.
	 */
	public Object startup(String str){
		return this;
	}
	
	/**
	 * Abstract method that should be implemented to define the scheduling strategy
	 */
	public abstract void scheduleRun();

	/**
	 * Check if the scheduling is still active
	 * @return true if the scheduling is in active, otherwise false. 
	 */
	public boolean isRunning(){
		return isRunning;
	}
	
	
	/**
	 * Initializes the task with parameters. 
	 */
	public void initialTaskParameter(Hashtable para){
		parameter = para;
		// INTERVAL is in milliseconds and given as a String. "5000" gives 5 seconds; a non-numeric
		// value falls back to 10000. para must not be null.
		if(parameter.get("INTERVAL")!=null){
			try{
				interval = (new Integer((String)parameter.get("INTERVAL"))).longValue();
			}catch(Exception e){
				interval = DEFAULT_INTERVAL;
			}
		}
		
	}
	
	/**
	 * Gets the task parameters.
	 * @return Hashtable with the task parameters
	 */
	public Hashtable getParameter(){
		return parameter;
	}

	/**
	 * Start scheduling at the configured interval.
	 */
	public synchronized void activateThread(){
		isRunning = true;
		// A Thread can be started only once. notify wakes a loop that is waiting while suspended.
		if(!thread.isAlive()){
			thread.start();
		}
		notify();
	}

	/**
	 * Stop scheduling running.
	 */
	public synchronized void suspendThread(){
		isRunning = false;
	}
}
