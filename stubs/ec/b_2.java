// Stand-in for the pull-to-refresh library's (obfuscated) load-more listener: told when the layout is pulled past its end.
package ec;

import androidx.annotation.NonNull;

import cc.j_2;

public interface b_2 {
    void i(@NonNull j_2 refreshLayout);
}
