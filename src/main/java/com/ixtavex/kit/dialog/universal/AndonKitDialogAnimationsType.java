/*
 * Declares an empty parameter annotation with SOURCE retention, so it adds no check or runtime
 * behaviour.
 */
package com.ixtavex.kit.dialog.universal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface AndonKitDialogAnimationsType {
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    @interface AAnimationsType {
    }
}
