package in.quavodor.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.quavodor.MerryChristmasGreetings.MainActivity;
import in.quavodor.MerryChristmasGreetings.R;
import in.quavodor.item.Quote;
import in.quavodor.utils.QuoteService;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.QuoteServer;

/** Starts the stub server for each test and points the app at it; helpers to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    QuoteServer server;
    MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port for each test.
        server = new QuoteServer(0);
        // SERVER_URL is static, so each test points it at its own server before opening any
        // screen.
        QuoteService.SERVER_URL = "http://127.0.0.1:" + server.port() + "/api";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and presses one of its buttons (0 presses none). */
    Fragment open(int button) {
        // Each call builds a fresh activity; setup runs it through resume, so the start screen is
        // in place.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (button != 0)
            activity.findViewById(button).performClick();
        // commit() is asynchronous; running pending transactions makes the chosen screen findable
        // in the container.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The two tab pages of a tab screen, once its pager has made them. */
    static List<Fragment> tabs(Fragment tabScreen) {
        // The pager makes its pages later, so wait until both exist.
        waitFor(() -> tabScreen.getChildFragmentManager().getFragments().size() == 2);
        return tabScreen.getChildFragmentManager().getFragments();
    }

    /** Runs the main looper, 100 ms of its clock at a time, while background tasks finish. */
    static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // idleFor moves the paused looper's clock and runs what is due; the sleep gives
            // background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void scrollToEnd(RecyclerView recyclerView) {
        // The last position is the footer while it shows, and bringing it into view asks for the
        // next page.
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String ids(List<Quote> quotes) {
        return quotes.stream().map(Quote::getId).collect(Collectors.joining(","));
    }
}
