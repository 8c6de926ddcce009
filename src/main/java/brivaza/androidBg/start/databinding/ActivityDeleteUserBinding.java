package brivaza.androidBg.start.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no fields or methods; it only marks the type as a ViewBinding.
 */
public final class ActivityDeleteUserBinding implements ViewBinding {
}
