// Stand-in for the ads SDK: an ad request, made by its builder's c().
package i1;

public class f_2 {
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
