/*
 * Shows image strings, such as paths or URLs that Glide can load, in a RecyclerView whose item
 * layout is passed in by the caller. Each image is loaded through Glide with full disk caching. A
 * tap passes the tapped cell's string to the listener.
 */
package app.filterpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnPathClickListener;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.Target;

import java.util.List;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

public class ImageUrlAdapter extends RecyclerView.Adapter<ImageUrlAdapter.ImageUrlViewHolder> {
    private Context context;
    /**
     * Any layout passed here must contain an ImageView with id img, because the holder looks it up
     * by that id.
     */
    private int layoutRes;
    private List<String> paths;
    private OnPathClickListener listener;
    private int selectedPosition = -1;

    public ImageUrlAdapter(Context context, List<String> paths, OnPathClickListener listener, int layoutRes) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
        this.layoutRes = layoutRes;
    }

    @Override
    public ImageUrlAdapter.ImageUrlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutRes, parent, false);
        return new ImageUrlAdapter.ImageUrlViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(ImageUrlAdapter.ImageUrlViewHolder holder, int position) {
        holder.bind(position);
    }

    public class ImageUrlViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        ImageUrlViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            String path = paths.get(position);
            // asBitmap decodes to a single Bitmap, so an animated source shows as a still frame.
            Glide.with(context).asBitmap().load(path)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Both callbacks return false, so Glide goes on with its default
                            // handling and sets the result into the view itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);

        }

        @Override
        public void onClick(View view) {
            // The string is looked up by the adapter position at click time, so it matches the
            // current data.
            listener.onPathClick(view, paths.get(getAdapterPosition()));
        }
    }
}
