/*
 * serveLocally encodes one 30 by 20 green PNG and prepends a String-to-InputStream loader to the
 * Glide registry of the given context; each fetch wraps that same byte array in a new stream.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** The machine has no network: Glide is given a loader that answers every http(s) URL with a small PNG. */
public final class TestUrls {
    private TestUrls() {
    }

    public static void serveLocally(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        // Prepended rather than appended because Glide tries loaders in registration order, so
        // Glide's built-in String loaders would otherwise claim the URL first.
        Glide.get(context).getRegistry().prepend(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @Override
            public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factory) {
                return new ModelLoader<String, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
                        // The cache key is the URL itself, so different URLs are cached apart even
                        // though they carry the same bytes.
                        return new LoadData<>(new ObjectKey(model), new DataFetcher<InputStream>() {
                            @Override
                            public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
                                // A new stream per call, since a stream over the shared bytes can
                                // be read only once.
                                callback.onDataReady(new ByteArrayInputStream(bytes));
                            }

                            @Override
                            public void cleanup() {
                            }

                            @Override
                            public void cancel() {
                            }

                            @Override
                            public Class<InputStream> getDataClass() {
                                return InputStream.class;
                            }

                            @Override
                            public DataSource getDataSource() {
                                return DataSource.REMOTE;
                            }
                        });
                    }

                    @Override
                    public boolean handles(String model) {
                        // Any string starting with http, so https as well; file paths are left to
                        // Glide's own loaders.
                        return model.startsWith("http");
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
