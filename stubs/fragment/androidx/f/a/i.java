// Stand-in for the obfuscated fragment manager class: it holds the androidx FragmentManager that
// the pager adapters hand on to.
package androidx.f.a;

import androidx.fragment.app.FragmentManager;

public class i {
    final FragmentManager manager;

    public i(FragmentManager manager) {
        this.manager = manager;
    }
}
