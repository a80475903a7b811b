package com.lannezo.robot.phone.db.model;

import java.io.Serializable;

/**
 * One content category of a category list reply.
 */
public class ContentType implements Serializable {
}
