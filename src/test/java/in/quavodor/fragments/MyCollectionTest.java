/*
 * Checks the My Collection tabs against real folders under external storage: the first tab lists
 * the "My Quotes" folder, and the second lists the whole "Quotes" folder.
 */
package in.quavodor.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;

import in.quavodor.MerryChristmasGreetings.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class MyCollectionTest extends ServerTest {

    @Test
    public void myQuotesTabListsItsFolderAndSavedTabTheWholeAppFolder() throws Exception {
        File app = new File(Environment.getExternalStorageDirectory(), "Quotes");
        File mine = new File(app, "My Quotes");
        mine.mkdirs();
        for (String name : new String[]{"a.png", "b.jpg", "notes.txt"})
            new File(mine, name).createNewFile();
        new File(app, "c.jpeg").createNewFile();

        List<Fragment> tabs = tabs(open(R.id.btn_my_collection));
        MyCollectionFragment myQuotes = (MyCollectionFragment) tabs.get(0), saved = (MyCollectionFragment) tabs.get(1);
        waitFor(() -> myQuotes.adapter != null && saved.adapter != null);
        assertEquals(1, saved.type);
        // Of the three files in My Quotes, notes.txt is not an image, so 2. The saved tab counts
        // those 2 plus c.jpeg in the parent folder, so 3.
        assertEquals(2, myQuotes.adapter.getItemCount());
        assertEquals(3, saved.adapter.getItemCount());
        assertEquals(View.GONE, myQuotes.emptyText.getVisibility());

        // The rescan on resume changes the grid's list only when it ends, on the main thread.
        new File(mine, "d.png").createNewFile();
        // With AsyncTask work run inline the rescan itself ends inside onResume, yet the count
        // stays 2 until the main looper delivers the result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        myQuotes.onResume();
        assertEquals(2, myQuotes.adapter.getItemCount());
        waitFor(() -> myQuotes.adapter.getItemCount() == 3);
    }

    @Test
    public void noFolderShowsTheEmptyText() {
        List<Fragment> tabs = tabs(open(R.id.btn_my_collection));
        MyCollectionFragment myQuotes = (MyCollectionFragment) tabs.get(0);
        // With no folders created, the first tab still gets an adapter but shows the empty text in
        // place of the grid.
        waitFor(() -> myQuotes.adapter != null);
        assertEquals(View.VISIBLE, myQuotes.emptyText.getVisibility());
        assertEquals(View.GONE, myQuotes.recyclerView.getVisibility());
    }
}
