package com.ellelor.sdk.command;

/**
 * Description: general instruction
 */
public interface CommonCommand {
}
