/*
 * A bottom sheet that shows sticker images in a three-column grid, grouped under fourteen text
 * tabs, and returns the tapped sticker to the host as a Bitmap. onCreateView binds the tab views
 * and their click handlers, creates the ImageUrlCatalog and shows its retrowave list first. Each
 * tab handler underlines its tab through selectTab and swaps the shared stickerUrls list through
 * showStickers, which attaches a new adapter. Tapping a sticker starts a Bitmap load of its URL
 * and closes the sheet. Once the load finishes, the Bitmap goes to the StickerSelectionListener;
 * the add icon instead asks the host to add stickers.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.images.ImageUrlCatalog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import maa.retrogram.retrowave_vaporwave_photoeditor.R;

public class StickerEmojiDialog extends BottomSheetDialogFragment {


    private View rootView;

    /**
     * Host callback set through setStickerSelectionListener; sticker taps skip loading and
     * delivery when it is null.
     */
    StickerSelectionListener listener;
    LinearLayout mainLayout;
    /**
     * The fourteen tab labels. selectTab clears each of their backgrounds, so a new tab must be
     * added there as well as in bindViews.
     */
    private TextView vaporwaveTab;
    private TextView retrowaveTab;
    private TextView popupTab;
    private TextView objectTab;
    private TextView othersTab;
    private TextView foodTab;
    private TextView leafTab;
    private TextView animalTab;
    private TextView animeTab;
    private TextView chainTab;
    private TextView windowsTab;
    private TextView textTab;
    private TextView devicesTab;
    private TextView davidTab;

    /**
     * Each tab shows the catalog's array of the same name.
     */
    private void onRetrowaveTabClick(View view) {
        // Tab handlers read stickerSource, which onCreateView creates right after binding the
        // views and before the sheet can receive any clicks.
        selectTab(retrowaveTab);
        showStickers(stickerSource.getRetrowaveStickerUrls());
    }

    private void onAnimeTabClick(View view) {
        selectTab(animeTab);
        showStickers(stickerSource.getAnimeStickerUrls());
    }

    private void onDavidTabClick(View view) {
        selectTab(davidTab);
        showStickers(stickerSource.getDavidStickerUrls());
    }

    private void onDevicesTabClick(View view) {
        selectTab(devicesTab);
        showStickers(stickerSource.getDevicesStickerUrls());
    }

    private void onFoodTabClick(View view) {
        selectTab(foodTab);
        showStickers(stickerSource.getFoodStickerUrls());
    }

    private void onPopupTabClick(View view) {
        selectTab(popupTab);
        showStickers(stickerSource.getPopupStickerUrls());
    }

    private void onWindowsTabClick(View view) {
        selectTab(windowsTab);
        showStickers(stickerSource.getWindowsStickerUrls());
    }

    private void onOthersTabClick(View view) {
        selectTab(othersTab);
        showStickers(stickerSource.getOthersStickerUrls());
    }

    /**
     * Shared with the adapter and the view holders, which read it by layout position; showStickers
     * replaces its contents on every tab switch.
     */
    private List<String> stickerUrls = new ArrayList<>();
    private ImageUrlCatalog stickerSource;

    /**
     * Copies the given array into stickerUrls, replacing the previous tab's URLs, then attaches a
     * new adapter with a three-column grid to rvEmoji. Rows are therefore rebuilt from scratch on
     * each switch.
     */
    private void showStickers(String[] stickerUrls) {
        if (this.stickerUrls.size() > 0) {
            this.stickerUrls.clear();
        }
        this.stickerUrls.addAll(Arrays.asList(stickerUrls));
        RecyclerView rvStickers = rootView.findViewById(R.id.rvEmoji);
        rvStickers.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        StickerAdapter adapter = new StickerAdapter();
        adapter.notifyDataSetChanged();
        rvStickers.setAdapter(adapter);
    }

    /**
     * Finds the add icon and the fourteen tabs in the given root and wires their click handlers.
     * The leaf tab uses an anonymous listener and the others use method references, with the same
     * effect.
     */
    private void bindViews(View view) {
        mainLayout = view.findViewById(R.id.main);


        ImageView addStickers = view.findViewById(R.id.addStickers);
        this.vaporwaveTab = view.findViewById(R.id.vaporwave);
        this.retrowaveTab = view.findViewById(R.id.retrowave);
        this.davidTab = view.findViewById(R.id.david);
        this.devicesTab = view.findViewById(R.id.devices);
        this.foodTab = view.findViewById(R.id.food);
        this.popupTab = view.findViewById(R.id.popup);
        this.windowsTab = view.findViewById(R.id.windows);
        this.othersTab = view.findViewById(R.id.others);

        this.objectTab = view.findViewById(R.id.object);
        this.animalTab = view.findViewById(R.id.animal);
        this.textTab = view.findViewById(R.id.txt);
        this.animeTab = view.findViewById(R.id.anime);
        this.chainTab = view.findViewById(R.id.chain);
        this.leafTab = view.findViewById(R.id.leaf);

        // Asks the host to add stickers; unlike a sticker tap, this leaves the sheet open.
        addStickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddStickersRequested(true);
            }
        });

        this.leafTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeafTabClick(view);
            }
        });

        this.chainTab.setOnClickListener(StickerEmojiDialog.this::onChainTabClick);

        this.vaporwaveTab.setOnClickListener(StickerEmojiDialog.this::onVaporwaveTabClick);


        this.retrowaveTab.setOnClickListener(StickerEmojiDialog.this::onRetrowaveTabClick);
        this.animeTab.setOnClickListener(StickerEmojiDialog.this::onAnimeTabClick);
        this.davidTab.setOnClickListener(StickerEmojiDialog.this::onDavidTabClick);
        this.devicesTab.setOnClickListener(StickerEmojiDialog.this::onDevicesTabClick);
        this.foodTab.setOnClickListener(StickerEmojiDialog.this::onFoodTabClick);
        this.popupTab.setOnClickListener(StickerEmojiDialog.this::onPopupTabClick);
        this.windowsTab.setOnClickListener(StickerEmojiDialog.this::onWindowsTabClick);
        this.othersTab.setOnClickListener(StickerEmojiDialog.this::onOthersTabClick);
        this.textTab.setOnClickListener(StickerEmojiDialog.this::onTextTabClick);
        this.animalTab.setOnClickListener(StickerEmojiDialog.this::onAnimalTabClick);
        this.objectTab.setOnClickListener(StickerEmojiDialog.this::onObjectTabClick);

    }

    /**
     * Clears the background of all fourteen tabs, then gives only the selected one the underline
     * drawable, so exactly one tab is marked after each call.
     */
    private void selectTab(TextView selectedTab) {
        vaporwaveTab.setBackground(null);
        retrowaveTab.setBackground(null);
        davidTab.setBackground(null);
        devicesTab.setBackground(null);
        foodTab.setBackground(null);
        popupTab.setBackground(null);
        windowsTab.setBackground(null);
        othersTab.setBackground(null);

        objectTab.setBackground(null);
        animalTab.setBackground(null);
        textTab.setBackground(null);
        animeTab.setBackground(null);
        chainTab.setBackground(null);
        leafTab.setBackground(null);
        selectedTab.setBackgroundResource(R.drawable.underline);
    }

    private void onLeafTabClick(View view) {
        selectTab(leafTab);
        showStickers(stickerSource.getLeafStickerUrls());
    }

    private void onChainTabClick(View view) {
        selectTab(chainTab);
        showStickers(stickerSource.getChainStickerUrls());
    }

    private void onVaporwaveTabClick(View view) {
        selectTab(vaporwaveTab);
        showStickers(stickerSource.getVaporwaveStickerUrls());
    }

    private void onTextTabClick(View view) {
        selectTab(textTab);
        showStickers(stickerSource.getTextStickerUrls());
    }

    private void onAnimalTabClick(View view) {
        selectTab(animalTab);
        showStickers(stickerSource.getAnimalStickerUrls());
    }

    private void onObjectTabClick(View view) {
        selectTab(objectTab);
        showStickers(stickerSource.getObjectStickerUrls());
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views are bound before the catalog is created, and the catalog is created before the
        // first list is shown, since showStickers reads from it.
        rootView = inflater.inflate(R.layout.fragment_bottom_sticker_emoji_dialog, container, false);
        bindViews(rootView);
        stickerSource = new ImageUrlCatalog();
        showStickers(stickerSource.getRetrowaveStickerUrls());
        return rootView;
    }

    public void setStickerSelectionListener(StickerSelectionListener listener) {
        this.listener = listener;

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * onStickerSelected gets the loaded Bitmap, and onAddStickersRequested is called with true
     * from the add icon.
     */
    public interface StickerSelectionListener {
        void onStickerSelected(Bitmap drawable);

        void onAddStickersRequested(boolean state);
    }

    /**
     * Reads stickerUrls directly, so its item count and items follow whatever showStickers last
     * put there.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View stickerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker, parent, false);
            bindViews(rootView);
            return new StickerViewHolder(stickerView);
        }

        @Override
        public int getItemCount() {
            return stickerUrls.size();
        }

        /**
         * Binding starts the load; the URL comes from the holder's layout position rather than the
         * position argument.
         */
        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            holder.loadImage();

        }

        class StickerViewHolder extends RecyclerView.ViewHolder {


            ImageView stickerView;
            ProgressBar progressBar;

            StickerViewHolder(View itemView) {
                super(itemView);
                stickerView = itemView.findViewById(R.id.imgSticker);
                progressBar = itemView.findViewById(R.id.progressbar);
                // Tints the loading spinner by multiplying its drawable with black.
                progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

                itemView.setOnClickListener(StickerViewHolder.this::onItemClick);
                // Returning false leaves long presses unconsumed.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
            }

            /**
             * Loads the sticker as a Bitmap with Glide's default options and closes the sheet at
             * once; the Bitmap reaches the listener later through StickerLoadTarget. With no
             * listener or no activity nothing is loaded, but the sheet still closes.
             */
            private void onItemClick(View v) {

                if (listener != null && getActivity() != null) {

                    com.bumptech.glide.Glide.with(getActivity())
                            .asBitmap()
                            .load(stickerUrls.get(getLayoutPosition()))
                            .into(new StickerLoadTarget(StickerViewHolder.this));
                }

                dismiss();
            }

            /**
             * Skips loading when the fragment has no activity or is no longer added.
             * DiskCacheStrategy.ALL keeps both the source data and the decoded image on disk.
             */
            void loadImage() {
                BaseRequestOptions<RequestOptions> options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                com.bumptech.glide.Glide.with(getActivity()).asBitmap().apply(options)
                        .load(stickerUrls.get(getLayoutPosition())).listener(new RequestListener<Bitmap>() {
                    // The spinner is hidden only when the image arrives; returning false in both
                    // callbacks lets Glide go on to set the result or the error on stickerView.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        StickerViewHolder.this.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(stickerView);
            }

            /**
             * Target for the load started by a tap; it keeps its holder, though delivery itself
             * only needs the listener.
             */
            class StickerLoadTarget extends CustomTarget<Bitmap> {

                final StickerViewHolder viewHolder;

                StickerLoadTarget(StickerViewHolder viewHolder) {
                    this.viewHolder = viewHolder;
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    listener.onStickerSelected(resource);
                    //  Do not  recycle the Bitmap here as it is used by the listener this scope is local!
                    //  If a recycle is needed this has to be done after inserting it in the listener
                }
            }
        }
    }
}
