/*
 * Declares five methods, and ReverseUtils implements each of them as a stub.
 */
package org.cyvirix.mediautils.video.jninative;

public interface mjniInterface {
    public void test();
    public void test(String s);
    public void getOther();
    public mjniInterface getSelf();
    public void setSelf();
}
