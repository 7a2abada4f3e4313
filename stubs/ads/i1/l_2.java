// Stand-in for the ads SDK: what a full-screen ad reports, b() dismissed, c() failed to
// show, e() shown.
package i1;

public abstract class l_2 {
    public void b() {
    }

    public void c(a_2 adError) {
    }

    public void e() {
    }
}
