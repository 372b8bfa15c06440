package com.seldetia.webapi.core;

/**
 * Auto-reset signal: release wakes one waiter, and a successful acquire clears the signal again.
 */
public class Event {
	private synchronized boolean isSignaled() { return bSignaled; }
	private synchronized void setSignaled(boolean bFlag) { bSignaled= bFlag; }
	public synchronized void acquire()
	{
		while (!isSignaled())
		{
			try {
				bIsTimeOut=false;
				// Being interrupted ends the wait and marks a timeout, even though the signal is
				// still unset.
				wait(); // releases lock owned by this synch block
			} catch (Exception e) {
				bIsTimeOut=true;
				return;
			}
		}
		setSignaled(false);
	}
	public synchronized void acquire(int iTimeout)
	{
		if (!isSignaled())
		{
			try {
				// Assumes a timeout before waiting; release clears the flag if it signals in time.
				// The signal is cleared here even after a timeout.
				bIsTimeOut=true;
				wait(iTimeout); // releases lock owned by this synch block
			} catch (Exception e) {
				return;
			}
		}
		setSignaled(false);
	}
	public synchronized void release()
	{
		setSignaled(true);
		bIsTimeOut=false;
		notify();	   // the woken thread runs once this synch block exits
	}
	/**
	 * Not synchronized, so a value written by another thread may not be visible yet.
	 */
	public boolean isTimeOut(){
		return bIsTimeOut;
	}
	private boolean bIsTimeOut=false;
	private boolean bSignaled = false;
}
