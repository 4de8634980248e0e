package in.quavodor.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once each time the last item comes into view, provided the list has grown
 * since the previous call.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    /**
     * The item count at the last onLoadMore call; starting at 0 lets the first time the end is
     * reached trigger a load.
     */
    private int previousTotal = 0;
    /**
     * Page 1 is the first load, so the first call asks for page 2.
     */
    private int currentPage = 1;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // The total counts the footer too. With 10 quotes and a footer the total is 11, so the
        // call fires when position 10 shows, and fires again only once the total passes 11.
        if (total > previousTotal && layoutManager.findLastVisibleItemPosition() == total - 1) {
            previousTotal = total;
            currentPage++;
            onLoadMore(currentPage, total);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
