package com.lannezo.robot.phone.business.data.base;

/**
 * A reply that carries a code and its description.
 */
public interface IError {
    String getCode();

    String getDesc();
}
