/*
 * Shows a horizontal list of color themes. Each cell previews the same bitmap tinted by that
 * theme's start and end colors, with the theme's title and a selection marker. The constructor
 * shrinks the given bitmap to one thumbnail, and every cell loads that shared thumbnail through
 * Glide with caching off. A click stores the tapped position, passes the theme and position to the
 * listener, then rebinds all cells so only the selected one shows its marker.
 */
package app.filterpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.talririo.ColorTheme;
import app.colorfx.ColorFilterFactory;
import app.listener.OnColorThemeClickListener;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

public class FilterColorAdapter extends RecyclerView.Adapter<FilterColorAdapter.FilterColorViewHolder> {
    public Context context;
    private List<ColorTheme> items;
    private Bitmap thumbnail;
    private OnColorThemeClickListener listener;
    private Typeface typeface;
    /**
     * -1 means nothing is selected, so no cell shows the marker until the first tap.
     */
    private int selectedPosition = -1;

    public FilterColorAdapter(Context context, List<ColorTheme> items, OnColorThemeClickListener listener, Bitmap bitmap) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // extractThumbnail center-crops to exactly 300 by 300 pixels. Every cell then draws from
        // this one small bitmap instead of the full image.
        this.thumbnail = createThumbnail(bitmap);
        // The typeface is loaded from assets once here and reused for every title.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/LEMONMILK-RegularItalic.otf");
    }

    @Override
    public FilterColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.picture_filter_horizontalcolor, parent, false);
        return new FilterColorViewHolder(view);
    }

    private Bitmap createThumbnail(Bitmap bitmap) {
        return ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
    }

    @Override
    public void onBindViewHolder(FilterColorViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FilterColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnailView;
        ImageView selectedMark;
        TextView nameView;
        ProgressBar progressBar;

        FilterColorViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = itemView.findViewById(R.id._imageView);
            this.selectedMark = itemView.findViewById(R.id.selectedItem);
            this.nameView = itemView.findViewById(R.id.filter_name);
            this.progressBar = itemView.findViewById(R.id.prograssbar);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            // With a null thumbnail the load is skipped, and this method never hides the progress
            // bar.
            if (thumbnail != null) {
                Glide.with(context).asBitmap()
                        .load(thumbnail)
                        .centerCrop()
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        thumbnailView.setImageBitmap(resource);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

            // The filter is set on the view, not on the bitmap. It therefore also tints the
            // thumbnail that Glide delivers later, asynchronously.
            thumbnailView.setColorFilter(ColorFilterFactory.createFilter(items.get(position).getStartColor(), items.get(position).getEndColor(), 1f));
            nameView.setText(items.get(position).getTitle());
            nameView.setTypeface(typeface);
            // The marker is set in both branches because a recycled holder keeps the visibility
            // from its previous position.
            if (selectedPosition == position) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, not at bind, so it matches the current data. A
            // tap before the layout pass after a refresh has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectedPosition = getAdapterPosition();
            listener.onColorThemeClick(view, items.get(getAdapterPosition()), getAdapterPosition());
            // Rebinds every cell so the old selection loses its marker and the new one shows it.
            notifyDataSetChanged();
        }
    }
}
