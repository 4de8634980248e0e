/*
 * Shows each image file in a grid cell, decoding the file at its path on the main thread each time
 * a cell is bound.
 */
package in.quavodor.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import in.quavodor.MerryChristmasGreetings.R;

import java.util.ArrayList;

/** A grid cell showing each image file of the list of paths. */
public class MyCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<String> filePaths;

    public MyCollectionAdapter(Context context, ArrayList<String> filePaths) {
        this.context = context;
        this.filePaths = filePaths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root serves directly as the ImageView, so the holder needs no fields;
        // the empty body exists only because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_quote, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(filePaths.get(position)));
    }

    @Override
    public int getItemCount() {
        // The count reads the held list each time, not a copy.
        return filePaths.size();
    }
}
