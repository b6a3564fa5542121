/*
 * Shows a fixed set of 17 preview images. Each one is the text "Abc" rendered by the bitmap
 * factory, with its position as the style index, in one shared font from assets. setFontName
 * changes that font, and refresh rebinds every cell so the previews are redrawn. Clicks report the
 * tapped position to the listener.
 */
package app.filterpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.talririo.TextBitmapFactory;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

public class FontPreviewAdapter extends RecyclerView.Adapter<FontPreviewAdapter.FontPreviewViewHolder> {
    private TextBitmapFactory bitmapProvider;
    private Context context;
    private OnPreviewClickListener clickListener;
    /**
     * File name inside the "fonts" asset folder. It is read at every bind, so a change only shows
     * once cells are rebound.
     */
    private String fontName;

    public FontPreviewAdapter(Context context, OnPreviewClickListener clickListener, TextBitmapFactory bitmapProvider, String name) {
        this.context = context;
        this.clickListener = clickListener;
        this.bitmapProvider = bitmapProvider;
        fontName = name;
    }

    @Override
    public FontPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem, parent, false);
        return new FontPreviewViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is fixed, so positions 0 to 16 are the style indices passed to
        // createStyledBitmap.
        return 17;
    }

    @Override
    public void onBindViewHolder(FontPreviewViewHolder holder, int position) {
        // Both the Typeface and the bitmap are created anew on each bind, on the calling thread.
        Bitmap bitmap = bitmapProvider.createStyledBitmap(position, "Abc", Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
        holder.imageView.setImageBitmap(bitmap);
    }

    public void setFontName(String name) {
        // Only stores the name; visible previews keep the old font until they are rebound.
        fontName = name;
    }

    /** Redraws every preview, in the font last set with setFontName. */
    public void refresh() {
        notifyDataSetChanged();
    }

    public interface OnPreviewClickListener {
        void onItemClick(View view, int position);
    }

    class FontPreviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        FontPreviewViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_item);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
