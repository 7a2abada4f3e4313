// Stand-in for the ads SDK: told when initialisation completes.
package o1;

public interface c_2 {
    void a(b_2 initializationStatus);
}
