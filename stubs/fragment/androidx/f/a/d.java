// Stand-in for the obfuscated fragment class that the fragments were written against: it hands
// the short names they still call on to androidx.fragment.app.Fragment.
package androidx.f.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class d extends Fragment {

    public FragmentActivity n() {
        return getActivity();
    }

    public String a(int resId) {
        return getString(resId);
    }
}
