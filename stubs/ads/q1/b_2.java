// Stand-in for the ads SDK: told how an app-open load ended, b() loaded, a() failed.
package q1;

import i1.m_2;

public abstract class b_2 {
    public abstract void a(m_2 loadAdError);

    public abstract void b(a_2 ad);
}
