// Stand-in for the ads SDK: the error a failed ad load reports.
package i1;

public class m_2 extends a_2 {
    public m_2(String message) {
        super(message);
    }
}
