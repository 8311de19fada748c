// Stand-in for AndroidX core's ContextCompat (obfuscated as b.j.i.b_2); AndroidX core is served only as an AAR.
package b.j.i;

import android.content.Context;

public class b_2 {

    /** getColor: the colour resource's value in the context's theme. */
    public static int d(Context context, int id) {
        return context.getColor(id);
    }
}
