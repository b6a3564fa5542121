/*
 * Lists every file in the app's "fonts" asset folder. Each cell shows a fixed sample text in
 * white, drawn with that file's font. The public constructor reads the folder's file names once
 * and the private one stores them. Binding builds a Typeface from "fonts/" plus the name. A click
 * passes the tapped cell's file name to the listener set with setOnFontSelectedListener, if one is
 * set.
 */
package app.filterpicker;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontNameViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private OnFontSelectedListener listener;
    private List<String> fontNames;

    /**
     * Returns an empty list, never null, when reading the folder throws an IOException or list
     * returns null. In that case getItemCount is 0.
     */
    private static List<String> listFontAssets(Context context) {
        AssetManager am = context.getAssets();
        ArrayList<String> fonts = new ArrayList<>();
        List<String> list = null;
        try {
            String[] files = am.list("fonts");
            if (files != null)
                list = new ArrayList<String>(Arrays.asList(files));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (list != null)
            fonts.addAll(list);

        return fonts;
    }

    private FontListAdapter(Context context, List<String> fontNames) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.fontNames = fontNames;
    }

    public FontListAdapter(Context context) {
        // The file names are read from assets and handed to the private constructor, which stores
        // them as the adapter's items.
        this(context, listFontAssets(context));
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnFontSelectedListener(OnFontSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.fontNames.size();
    }

    public void onBindViewHolder(FontNameViewHolder holder, int position) {
        // A new Typeface is built from assets on every bind; a stored name of a.ttf loads
        // fonts/a.ttf.
        holder.textView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + this.fontNames.get(position)));
    }

    public FontNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.list_item_style, parent, false);
        return new FontNameViewHolder(view);
    }

    public interface OnFontSelectedListener {
        void onFontSelected(String fontName);
    }

    class FontNameViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        FontNameViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.txt_result);
            // The sample text and color are set once per holder, so binding only has to swap the
            // typeface.
            this.textView.setText("Retrogram");
            this.textView.setTextColor(Color.WHITE);
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FontNameViewHolder.this.onItemClicked(v);
                }
            });
        }

        private void onItemClicked(View v) {
            // With no listener set, clicks do nothing.
            if (FontListAdapter.this.listener != null) {
                FontListAdapter.this.listener.onFontSelected(FontListAdapter.this.fontNames.get(getAdapterPosition()));
            }
        }
    }
}
