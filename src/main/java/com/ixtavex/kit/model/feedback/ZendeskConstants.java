/*
 * Empty class in the feedback package with no declared members.
 */
package com.ixtavex.kit.model.feedback;

public class ZendeskConstants {
}
