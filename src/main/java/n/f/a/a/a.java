package n.f.a.a;

/**
 * One promoted app of the more-apps list: its name, its picture (a drawable id) and a line about
 * it.
 */
public final class a {
    public final String a_4;
    public final int b;
    public final String c;

    public a(String name, int drawable, String description) {
        this.a_4 = name;
        this.b = drawable;
        this.c = description;
    }
}
