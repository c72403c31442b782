package h.b.a.a;

/**
 * Stand-in for the blur library's blur factor: the output size and the blur radius.
 */
public class b_2 {

    /** width */
    public int a;
    /** height */
    public int b;
    /** radius */
    public int c = 25;

    public b_2() {
    }
}
