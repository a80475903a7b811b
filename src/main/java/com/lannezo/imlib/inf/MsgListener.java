package com.lannezo.imlib.inf;

import com.lannezo.imlib.MsgBean;

import java.util.List;

/** Told when messages arrive. */
public interface MsgListener {
	void onMessageReceived(List<MsgBean> msgs);
}
