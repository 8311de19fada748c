// Stand-in for AndroidX core's ContextCompat; AndroidX core is served only as an AAR.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    /** The colour resource's value in the context's theme. */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
