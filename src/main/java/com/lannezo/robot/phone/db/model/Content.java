package com.lannezo.robot.phone.db.model;

import java.io.Serializable;

/**
 * One content item of a content list reply.
 */
public class Content implements Serializable {
}
