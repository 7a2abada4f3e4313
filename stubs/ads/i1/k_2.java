// Stand-in for the ads SDK: a full-screen ad. d() shows a plain "Ad" dialog over the
// activity (a tap or Back closes it) and reports through the callback set by then.
package i1;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public abstract class k_2 {
    private l_2 callback = new l_2() {};

    public void b(l_2 callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(0xFF37474F);
        ad.setTextColor(0xFFFFFFFF);
        ad.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> callback.b());
        dialog.show();
        new Handler(Looper.getMainLooper()).post(() -> callback.e());
    }
}
