/*
 * Shows a horizontal list of ready-made bitmaps, one per cell, using the same item layout as the
 * color theme list but with its title and progress bar hidden. Tapping a cell records it as
 * selected and reports only its position to the listener. It then rebinds every cell so the
 * selection marker moves.
 */
package app.filterpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnBitmapClickListener;

import java.util.List;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

public class FilterImageAdapter extends RecyclerView.Adapter<FilterImageAdapter.FilterImageViewHolder> {
    public Context context;
    private List<Bitmap> bitmaps;
    private OnBitmapClickListener listener;
    /**
     * -1 means no cell is selected yet, so every marker starts hidden.
     */
    private int selectedPosition = -1;

    public FilterImageAdapter(Context context, List<Bitmap> bitmaps, OnBitmapClickListener listener) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.listener = listener;
    }

    @Override
    public FilterImageAdapter.FilterImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.picture_filter_horizontalcolor, parent, false);
        return new FilterImageAdapter.FilterImageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(FilterImageAdapter.FilterImageViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public class FilterImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        ImageView selectedMark;
        TextView nameView;
        ProgressBar progressBar;

        FilterImageViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id._imageView);
            this.selectedMark = itemView.findViewById(R.id.selectedItem);
            this.nameView = itemView.findViewById(R.id.filter_name);
            this.progressBar = itemView.findViewById(R.id.prograssbar);
            // Bitmaps are set directly with no asynchronous load, so the progress bar and the
            // title of the shared layout are hidden once per holder.
            this.progressBar.setVisibility(View.GONE);
            this.nameView.setVisibility(View.GONE);

            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            imageView.setImageBitmap(bitmaps.get(position));
            // Set in both branches because a recycled holder keeps the marker state of the
            // position it showed before.
            if (selectedPosition == position) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            selectedPosition = getAdapterPosition();
            listener.onBitmapClick(view, getAdapterPosition());
            // Rebinds all cells so the previously selected one loses its marker.
            notifyDataSetChanged();
        }
    }
}
