/*
 * A bottom sheet that lists animated GIFs in a single column, using the URLs supplied by
 * DefaultBackgrounds, and hands the chosen one back to the host. onCreateView inflates the sheet,
 * fills the shared gifUrls list and builds a fresh adapter that reads that list by position.
 * Tapping a row starts a second Glide load of the same URL as a GIF and closes the sheet. When
 * that load finishes, the GIF bytes are wrapped in an android-gif-drawable GifDrawable and passed
 * with their URL to the GifSelectionListener. The add icon instead asks the host to add GIFs.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave;


import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import maa.retrogram.retrowave_vaporwave_photoeditor.R;

import app.talririo.DefaultBackgrounds;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GifPickerDialog extends BottomSheetDialogFragment {
    private View rootView;

    /**
     * Set by the host through setGifSelectionListener; when it is null, a row tap only closes the
     * sheet.
     */
    GifSelectionListener listener;

    /**
     * Shared by the adapter and the view holders, which index it by layout position; setGifs
     * replaces its contents.
     */
    List<String> gifUrls = new ArrayList<>();


    /**
     * Copies the URLs into gifUrls, replacing any earlier list, then attaches a new adapter with a
     * one-column grid to the rvEmoji list. It needs rootView, so it can run only after inflation.
     */
    private void setGifs(String[] urls) {
        if (gifUrls.size() > 0) {
            gifUrls.clear();
        }
        gifUrls.addAll(Arrays.asList(urls));
        RecyclerView gifList = rootView.findViewById(R.id.rvEmoji);
        gifList.setLayoutManager(
                new GridLayoutManager(getActivity(), 1));
        GifAdapter adapter = new GifAdapter();
        adapter.notifyDataSetChanged();
        gifList.setAdapter(adapter);


    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_bottom_gif, container, false);

        DefaultBackgrounds backgrounds = new DefaultBackgrounds();
        setGifs(backgrounds.getGifUrls());

        ImageView addGIF = rootView.findViewById(R.id.addGIF);
        addGIF.setOnClickListener(GifPickerDialog.this::onAddGifClicked);

        return rootView;
    }

    private void onAddGifClicked(View v) {
        listener.onAddRequested(true);
    }

    public void setGifSelectionListener(GifSelectionListener gifSelectionListener) {
        this.listener = gifSelectionListener;

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * The host's callbacks: onGifSelected gets the decoded GIF and the URL it came from, and
     * onAddRequested is called with true when the add icon is tapped.
     */
    public interface GifSelectionListener {
        void onGifSelected(pl.droidsonroids.gif.GifDrawable drawable, String url);

        void onAddRequested(boolean state);
    }

    public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {
        @Override
        public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gifrow, parent, false);
            return new GifViewHolder(rowView);
        }

        @Override
        public int getItemCount() {
            return gifUrls.size();
        }

        /**
         * Binding only starts the image load; the holder reads its URL from its own layout
         * position rather than from the position argument.
         */
        @Override
        public void onBindViewHolder(GifViewHolder holder, int position) {
            holder.loadImage();

        }

        class GifViewHolder extends RecyclerView.ViewHolder {


            ImageView gifView;
            ProgressBar progressBar;

            GifViewHolder(View itemView) {
                super(itemView);
                gifView = itemView.findViewById(R.id.cat_imageView);
                progressBar = itemView.findViewById(R.id.progress);

                itemView.setOnClickListener(GifViewHolder.this::onItemClick);
                // Returning false leaves long presses unconsumed.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
            }

            /**
             * The sheet is dismissed right away without waiting for the load; the GIF reaches the
             * listener later through GifLoadTarget.
             */
            private void onItemClick(View v) {

                if (listener != null && getActivity() != null) {
                    com.bumptech.glide.Glide.with(getActivity())
                            .asGif()
                            .load(gifUrls.get(getLayoutPosition()))
                            .into(new GifLoadTarget(GifViewHolder.this));
                }
                dismiss();
            }

            /**
             * Returns without loading when the fragment has no activity or is no longer added,
             * since Glide.with needs a live activity. DiskCacheStrategy.ALL keeps both the source
             * data and the decoded result on disk.
             */
            void loadImage() {
                BaseRequestOptions<RequestOptions> options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                com.bumptech.glide.Glide.with(getActivity()).asGif().apply(options)
                        .load(gifUrls.get(getLayoutPosition())).listener(new RequestListener<GifDrawable>() {
                    // The spinner is hidden only on success; returning false in both callbacks
                    // lets Glide go on to deliver the result or the error to gifView.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(gifView);
            }

            /**
             * Receives the GIF loaded on tap; it keeps the holder so the URL can be looked up
             * again when the load completes.
             */
            class GifLoadTarget extends CustomTarget<GifDrawable> {

                final GifViewHolder viewHolder;

                GifLoadTarget(GifViewHolder viewHolder) {
                    this.viewHolder = viewHolder;

                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                    // The raw GIF data behind Glide's drawable is rebuilt as the
                    // android-gif-drawable type the listener expects; if decoding throws
                    // IOException, the trace is printed and the listener is not called.
                    ByteBuffer byteBuffer = resource.getBuffer();
                    try {
                        pl.droidsonroids.gif.GifDrawable gifFromByteBuffer = new pl.droidsonroids.gif.GifDrawable(byteBuffer);
                        listener.onGifSelected(gifFromByteBuffer, gifUrls.get(viewHolder.getLayoutPosition()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
