// Stand-in for the obfuscated fragment pager adapter: androidx FragmentPagerAdapter whose page
// and count come from the short-named methods that the tab screens implement.
package androidx.f.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class m extends FragmentPagerAdapter {

    public m(i fm) {
        super(fm.manager);
    }

    public abstract d a(int position);

    public abstract int b();

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }
}
