/*
 * Declares two test calls, one of them taking a string, plus getOther and a getter and setters for
 * a reference of this same interface type.
 */
package org.cyvirix.audioutils.jninative;

/**
 * The audio beans' and AudioNativeUtils' self-reference interface, as mjniInterface is ReverseUtils'.
 */
public interface jniInterface {
    public void test();
    public void test(String s);
    public void getOther();
    public jniInterface getSelf();
    public void setSelf();
    public void setSelf(jniInterface self);
}
