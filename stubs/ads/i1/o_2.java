// Stand-in for the ads SDK: its initialisation, which completes at once.
package i1;

import android.content.Context;

public class o_2 {
    public static void a(Context context, o1.c_2 listener) {
        listener.a(new o1.b_2());
    }
}
