package com.ellelor.igluco.eventbus;

/**
 * EventConst
 */
public class EventConst {
}
