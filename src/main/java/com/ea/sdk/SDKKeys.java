/*
 * Key bit flags, each a distinct power of two, so the set of pressed keys fits in one int and is
 * tested with bitwise AND.
 */
package com.ea.sdk;

/**
 * Masks combine with OR; for example K_UP | K_LEFT is 5. K_MENU uses bit 20, the highest.
 */
public interface SDKKeys {
    public static final int K_UP = 1;
    public static final int K_DOWN = 2;
    public static final int K_LEFT = 4;
    public static final int K_RIGHT = 8;
    public static final int K_CENTER = 16;
    public static final int K_LSK = 32;
    public static final int K_RSK = 64;
    public static final int K_0 = 128;
    public static final int K_1 = 256;
    public static final int K_2 = 512;
    public static final int K_3 = 1024;
    public static final int K_4 = 2048;
    public static final int K_5 = 4096;
    public static final int K_6 = 8192;
    public static final int K_7 = 16384;
    public static final int K_8 = 32768;
    public static final int K_9 = 65536;
    public static final int K_STAR = 131072;
    public static final int K_POUND = 262144;
    public static final int K_BACK = 524288;
    public static final int K_MENU = 1048576;
}
