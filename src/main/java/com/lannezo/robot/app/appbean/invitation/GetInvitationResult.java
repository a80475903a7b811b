/*
 * Invitation code with its issue time and lifetime, checked against the current epoch
 * milliseconds.
 */
package com.lannezo.robot.app.appbean.invitation;

import com.lannezo.robot.app.appbean.base.Result;

public class GetInvitationResult extends Result{
	public long expiretime;
	public String invitecode;
	public long time;

	/**
	 * Remaining time: with time 1000, expiretime 500 and now 1400 it returns 100, and it goes
	 * negative after expiry.
	 */
	public long getNextTime(){
		return expiretime+time-System.currentTimeMillis();
	}

	/**
	 * Strict comparison, so at exactly time plus expiretime this is still false.
	 */
	public boolean isOverTime(){
		return (System.currentTimeMillis() - time)>expiretime;
	}

	@Override
	public String toString() {
		return "GetInvitationResult{" +
				"invitecode='" + invitecode +
				"'expiretime='" + expiretime +
				"'time='"+time+"'}";
	}
}
