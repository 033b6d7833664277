// Stand-in for utilcode's string helper under the shortened name the moment cells use: a(x, y) tells whether two texts are equal (two nulls count as equal).
package com.blankj.utilcode.util;

public final class u1_2 {

    private u1_2() {
    }

    public static boolean a(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().contentEquals(b);
    }
}
