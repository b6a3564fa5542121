/*
 * Lists images given as path strings and loads each through Glide into a center-cropped cell. Each
 * cell shows a progress bar until its bitmap arrives. The cells reuse the color theme layout with
 * the title hidden. A tap remembers the position as selected and passes the tapped path to the
 * listener. It then rebinds all cells so only that one shows the marker.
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

import app.listener.OnPathClickListener;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import java.util.List;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

public class FilterPathAdapter extends RecyclerView.Adapter<FilterPathAdapter.FilterPathViewHolder> {
    public Context context;
    private List<String> paths;
    private OnPathClickListener listener;
    /**
     * -1 means nothing is selected, so every cell starts with its marker hidden.
     */
    private int selectedPosition = -1;

    public FilterPathAdapter(Context context, List<String> paths, OnPathClickListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public FilterPathAdapter.FilterPathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.picture_filter_horizontalcolor, parent, false);
        return new FilterPathAdapter.FilterPathViewHolder(view);
    }


    @Override
    public void onBindViewHolder(FilterPathAdapter.FilterPathViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class FilterPathViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        ImageView selectedMark;
        TextView nameView;
        ProgressBar progressBar;

        FilterPathViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id._imageView);
            this.selectedMark = itemView.findViewById(R.id.selectedItem);
            this.nameView = itemView.findViewById(R.id.filter_name);
            this.progressBar = itemView.findViewById(R.id.prograssbar);
            // Only the title is hidden here. The progress bar stays visible until onResourceReady
            // hides it for this cell.
            this.nameView.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            String path = paths.get(position);
            // Each bind starts a new Glide request into the same ImageView. That request replaces
            // any earlier one for the view, so a recycled cell ends up with the image for its
            // current path.
            Glide.with(context).asBitmap().load(path)
                    .centerCrop().listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure its own way. On failure the
                    // progress bar keeps whatever state it has.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide still put the bitmap into the ImageView after the
                    // spinner is hidden.
                    return false;
                }
            }).into(imageView);
            // The marker is set both ways because a recycled holder carries the state of its
            // previous position.
            if (selectedPosition == position) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // A tap before the layout pass after a refresh has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectedPosition = getAdapterPosition();
            listener.onPathClick(view, paths.get(getAdapterPosition()));
            // Rebinds all cells so the old marker disappears. This also restarts each visible
            // cell's Glide load.
            notifyDataSetChanged();
        }
    }
}
