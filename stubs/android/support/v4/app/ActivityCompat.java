/*
 * Stand-in for the support library's ActivityCompat (com.android.support:support-v4). arouter-api
 * 1.5.2 starts a route's Activity through it; the old support library is left out of the build
 * (it clashes with androidx), and Maven has no Jetifier to rewrite the call. The inherited static
 * startActivity / startActivityForResult of androidx.core do the work.
 */
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {

    protected ActivityCompat() {
    }
}
