// Stand-in for AppCompat's activity base (obfuscated as b.b.k.c_2); AppCompat is served only as an AAR.
package b.b.k;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class c_2 extends Activity {

    /** setSupportActionBar: the toolbar becomes the window's action bar. */
    public void p1(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
