package in.quavodor.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.quavodor.MerryChristmasGreetings.MainActivity;
import in.quavodor.MerryChristmasGreetings.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's example (not part of `mvn test`): starts MainActivity against the stub server at
 * its default address, presses each button, prints what each screen shows and saves a screenshot
 * of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btn_latest_images, R.id.btn_latest_texts, R.id.btn_popular, R.id.btn_top_liked, R.id.btn_my_collection};
        for (int i = 0; i < buttons.length; i++) {
            if (i > 0)
                activity.findViewById(buttons[i]).performClick();
            for (int wait = 0; wait < 20; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + ((TextView) activity.findViewById(buttons[i])).getText());
            print(screen);
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/screen-" + (i + 1) + ".png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("screenshots: target/screen-1.png .. target/screen-5.png");
    }

    /** Prints the visible texts, lists and loaded images on screen, in layout order. */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect()))
            return;
        if (view instanceof RecyclerView)
            System.out.println("  list of " + ((RecyclerView) view).getAdapter().getItemCount() + " rows:");
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            System.out.println("  image " + view.getTag());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
