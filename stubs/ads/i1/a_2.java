// Stand-in for the ads SDK: an ad error and its message.
package i1;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
