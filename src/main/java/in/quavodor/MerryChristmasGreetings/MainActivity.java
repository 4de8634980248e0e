/*
 * Builds the start screen: one shared click listener maps each of five buttons to a new fragment
 * and swaps it into the container. On a fresh start the container gets the image form of
 * LatestQuotesFragment.
 */
package in.quavodor.MerryChristmasGreetings;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import in.quavodor.fragments.CategoryFragment;
import in.quavodor.fragments.CategoryFragment2;
import in.quavodor.fragments.CategoryTabsFragment;
import in.quavodor.fragments.LatestQuotesFragment;

/**
 * The start: a row of buttons, one a screen, over the container that holds the chosen screen. The
 * latest image quotes show first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Latest images and latest texts share one fragment class, told apart by the
                // argument to newInstance: 0 for images, 1 for texts. Any id not matched here,
                // which among the five wired buttons is only btn_my_collection, opens
                // CategoryFragment.
                if (id == R.id.btn_latest_images)
                    show(new LatestQuotesFragment().newInstance(0));
                else if (id == R.id.btn_latest_texts)
                    show(new LatestQuotesFragment().newInstance(1));
                else if (id == R.id.btn_popular)
                    show(new CategoryTabsFragment());
                else if (id == R.id.btn_top_liked)
                    show(new CategoryFragment2());
                else
                    show(new CategoryFragment());
            }
        };
        for (int id : new int[]{R.id.btn_latest_images, R.id.btn_latest_texts, R.id.btn_popular, R.id.btn_top_liked, R.id.btn_my_collection})
            findViewById(id).setOnClickListener(listener);

        // After recreation the fragment manager restores the container's fragment itself;
        // replacing it here would drop that restored screen.
        if (savedInstanceState == null)
            show(new LatestQuotesFragment().newInstance(0));
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
