package com.lannezo.robot.phone.business.data.immessage;

import java.io.Serializable;

/**
 * The content of a record message.
 */
public class IMRecordBean implements Serializable {
}
