// Stand-in for the ads SDK: a banner size in dp, as wide as asked and a banner's height.
package i1;

import android.content.Context;

public class g_2 {
    private final int width, height;

    private g_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static g_2 a(Context context, int width) {
        return new g_2(width, 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
