package com.ellelor.sdk.command.am6;

/**
 * Description: AM6 instruction key
 */
public class Am6MessageKey {
}
