/*
 * Bit flags for a maze cell's sides; each value is a distinct power of two, so flags combine with
 * OR.
 */
package br.com.pelrivio.labyrinthmouse;

/**
 * Wall semantic constants.
 */
public final class Wall {
    public static final int LEFT        = 8;
    public static final int RIGHT       = 1 << 1;
    public static final int TOP         = 1;
    public static final int BOTTOM      = 1 << 2;

    private Wall() {
        throw new AssertionError();
    }
}
