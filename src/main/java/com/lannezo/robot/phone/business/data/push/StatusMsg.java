/*
 * Robot status snapshot made of a mode from the Mode constants, a battery value and a time; the
 * two-argument constructor leaves time at 0.
 */
package com.lannezo.robot.phone.business.data.push;

public class StatusMsg {
	public interface Mode {
		int BUSY = 0;
		int IDLE = 1;
		int SLEEP = 2;
		int READ = 3;
		int MSG = 4;
		int STORY = 5;//讲故事
		int CLOSED = 6;
	}
	public int mode;
	public int battery;
	public long time;
	public StatusMsg() { 

	}
	public StatusMsg(int mode, int battery) {
		this.mode = mode;
		this.battery = battery;
	}
}
