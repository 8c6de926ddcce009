/*
 * Holds a command's type, name, value, data and enabled flag, with empty defaults.
 */
package com.ellelor.communication.commandcache;

public class CommandObj {

    private int commandType = 0;
    private String commandName = "";
    private String commandValue = "";
    private boolean enabled = false;
    private String commandData = "";
}
