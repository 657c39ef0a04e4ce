/*
 * Declares the test, setSelf and getSelf overloads its implementers must provide.
 */
package com.videogo.slideshow.database;

public interface datInterface {
    void test();
    void test(String url);
    // 测试属性的self
    void setSelf();
    void setSelf(datInterface self);
    datInterface getSelf();
}
