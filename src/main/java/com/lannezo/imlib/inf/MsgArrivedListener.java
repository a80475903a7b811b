package com.lannezo.imlib.inf;

import com.lannezo.imlib.MsgBean;

import java.util.List;

/** Told when messages sent from here were delivered. */
public interface MsgArrivedListener {
	void msgArrived(List<MsgBean> msgs);
}
