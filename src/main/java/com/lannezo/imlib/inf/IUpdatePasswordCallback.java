package com.lannezo.imlib.inf;

/** Handed to IMInterface.updateUserPassword, which calls nothing on it. */
public interface IUpdatePasswordCallback {
}
