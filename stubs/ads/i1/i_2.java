// Stand-in for the ads SDK: the banner view. It takes on the size it is given and, once
// loaded, shows a plain "Ad" placeholder; no network, no real ad.
package i1;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class i_2 extends TextView {
    private String adUnitId;
    private g_2 adSize;

    public i_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setWidth(Math.round(adSize.getWidth() * density));
        setHeight(Math.round(adSize.getHeight() * density));
    }

    public g_2 getAdSize() {
        return adSize;
    }

    public void b(f_2 adRequest) {
        setBackgroundColor(0xFFFFE082);
        setText("Ad");
    }
}
