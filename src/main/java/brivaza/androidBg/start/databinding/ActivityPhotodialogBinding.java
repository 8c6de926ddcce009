package brivaza.androidBg.start.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding so callers can hold it as that interface type.
 */
public final class ActivityPhotodialogBinding implements ViewBinding {
}
