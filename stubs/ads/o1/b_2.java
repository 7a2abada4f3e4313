// Stand-in for the ads SDK: the status its initialisation reports.
package o1;

public class b_2 {
}
