// Stand-in for the pull-to-refresh library's (obfuscated) refresh listener: told when the layout is pulled to refresh.
package ec;

import androidx.annotation.NonNull;

import cc.j_2;

public interface d_2 {
    void J(@NonNull j_2 refreshLayout);
}
