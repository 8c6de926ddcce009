/*
 * Empty root interface that the profile interfaces in this package extend.
 */
package com.ellelor.communication.control;

public interface BaseProfile {
}
