package in.quavodor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import in.quavodor.MerryChristmasGreetings.R;
import in.quavodor.item.Quote;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** A grid cell with each quote's image, loaded from its address off the main thread. */
public class ImageQuotesAdapter extends QuotesAdapter {

    public ImageQuotesAdapter(Context context, ArrayList<Quote> quotes) {
        super(context, quotes);
    }

    @Override
    int quoteLayout() {
        return R.layout.item_image_quote;
    }

    @Override
    void bindQuote(View view, Quote quote) {
        // The cast only works while the root of item_image_quote is the ImageView itself.
        ImageView imageView = (ImageView) view;
        // Clear the old picture so a recycled cell shows nothing, not another quote's image, while
        // its own loads.
        imageView.setImageDrawable(null);
        // A recycled cell may be bound again before its old image arrives; the tag tells which
        // image the cell wants now.
        imageView.setTag(quote.getImage());
        // The thread pool lets several images load at once; plain execute() would run every task
        // one after another on the serial executor.
        new ImageLoadTask(imageView, quote.getImage()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView imageView;
        private final String url;

        ImageLoadTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A read failure gives null, and so does a body that does not decode as an image.
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Set the image only if the cell's tag still names this address. Otherwise the cell
            // has been rebound and a late image would land on the wrong quote.
            if (bitmap != null && url.equals(imageView.getTag()))
                imageView.setImageBitmap(bitmap);
        }
    }
}
