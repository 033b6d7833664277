// Stand-in for utilcode's regex helper under the shortened name the retrieve-password page uses: p(x) tells whether x is a mainland mobile number (utilcode's RegexUtils.isMobileExact).
package com.blankj.utilcode.util;

public final class f1_2 {

    private f1_2() {
    }

    public static boolean p(CharSequence input) {
        return RegexUtils.isMobileExact(input);
    }
}
