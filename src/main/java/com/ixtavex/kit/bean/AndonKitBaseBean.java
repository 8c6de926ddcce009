/*
 * Serializable base class with no fields or methods of its own.
 */
package com.ixtavex.kit.bean;

import java.io.Serializable;

public class AndonKitBaseBean implements Serializable {

}
