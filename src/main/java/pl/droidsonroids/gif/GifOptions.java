package pl.droidsonroids.gif;

/**
 * Package-private fields, read by the c_2 constructor and passed to the handle.
 */
public class f {
    char a;
    boolean b;
}
