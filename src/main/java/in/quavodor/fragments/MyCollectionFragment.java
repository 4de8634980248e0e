/*
 * Lists the images saved under the app's folder on external storage and shows them in a two-column
 * grid. LoadFilesTask scans the folder on a background thread through loadFiles, then on the main
 * thread copies the result into filePaths, creates or refreshes the adapter and switches between
 * the grid and the empty text with updateVisibility. A scan starts in onCreateView and again in
 * each onResume, so a page re-reads the folder whenever it returns.
 */
package in.quavodor.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.quavodor.MerryChristmasGreetings.R;
import in.quavodor.adapter.MyCollectionAdapter;
import in.quavodor.utils.QuoteService;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class MyCollectionFragment extends androidx.f.a.d {

    RecyclerView recyclerView;

    TextView emptyText;

    GridLayoutManager gridLayoutManager;
    MyCollectionAdapter adapter;
    ArrayList<String> filePaths;
    /**
     * From the "someInt" argument: 0 scans only the my_quotes subfolder, any other value the whole
     * app folder.
     */
    int type;

    QuoteService helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_coll, container, false);

        filePaths = new ArrayList<>();
        type = getArguments().getInt("someInt", 0);

        helper = new QuoteService(n());

        emptyText = (TextView) view.findViewById(R.id.tv_mycoll_empty);

        gridLayoutManager = new GridLayoutManager(n(), 2);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_myCollection);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        new LoadFilesTask().execute();

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Runs on the background thread and fills the task's own list, with strings from the context
     * that the task took on the main thread. The task hands the list to filePaths, which the
     * adapter reads, on the main thread.
     */
    public void loadFiles(Context context, ArrayList<String> found) {
        File path;
        if (type == 0) {
            // The path is <external storage>/<app_name>/<my_quotes>/ for type 0 and <external
            // storage>/<app_name>/ otherwise; since the search below is recursive, type 1 also
            // lists every file that type 0 shows.
            path = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name) + File.separator + context.getString(R.string.my_quotes) + File.separator);
        } else {
            path = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name) + "/");
        }

        // A missing folder leaves found empty, which later shows the empty text.
        if (path.exists()) {
            // Recursive search that keeps only files with the extension jpg, jpeg or png.
            Collection<File> fileCollection = FileUtils.listFiles(path, new String[]{"jpg", "jpeg", "png"}, true);
            for (File oneFile : fileCollection) {
                found.add(oneFile.getAbsolutePath());
            }
        }
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing drops menu items left by other fragments, and none are added, so this page
        // shows no menu items of its own.
        menu.clear();

        super.onCreateOptionsMenu(menu, inflater);
    }

    public void updateVisibility() {
        if (filePaths.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // On first display both onCreateView and onResume start a scan; each scan replaces the
        // contents of filePaths rather than appending, so the two do not double the list.
        if (n() != null)
            new LoadFilesTask().execute();
        super.onResume();
    }

    public class LoadFilesTask extends AsyncTask<String, String, String> {
        final Context context = n();
        /**
         * Each task fills its own list, so two scans in flight never write to the same one; only
         * onPostExecute touches filePaths.
         */
        final ArrayList<String> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            loadFiles(context, found);
            return null;
        }

        protected void onPostExecute(String result) {
            // Results are dropped when n() yields null at the end of the scan.
            if (n() != null) {
                filePaths.clear();
                filePaths.addAll(found);
                // The adapter is created once and reused afterwards, because it shares the
                // filePaths list that each finished scan refills.
                if (adapter == null) {
                    adapter = new MyCollectionAdapter(n(), filePaths);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                updateVisibility();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Returns a new fragment carrying someInt; the instance it is called on is not used.
     */
    public MyCollectionFragment newInstance(int someInt) {
        MyCollectionFragment myFragment = new MyCollectionFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        myFragment.setArguments(args);

        return myFragment;
    }
}
