// Stand-in for the ads SDK: the interstitial ad. Every load succeeds.
package s1;

import android.content.Context;

import i1.f_2;

public class a_2 extends i1.k_2 {
    public static void a(Context context, String adUnitId, f_2 adRequest, b_2 callback) {
        callback.b(new a_2());
    }
}
