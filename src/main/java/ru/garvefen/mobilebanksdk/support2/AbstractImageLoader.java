/*
 * Loads an image by id into an ImageView. The view is first cleared and hidden. An AsyncTask then
 * reads the bytes from a per-id file in the app cache directory, falling back to the subclass's
 * remote stream, and writes them back to that file. Back on the main thread the bytes are decoded,
 * optionally at half size, and the bitmap is faded in. An optional callback reports whether
 * decoding succeeded.
 */
package ru.garvefen.mobilebanksdk.support2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ImageView;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.support.ImageLoader;
import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;

public abstract class AbstractImageLoader implements ImageLoader {

    private final String TAG = "ImageManager";

    public AbstractImageLoader() {
    }

    /**
     * Returns an open stream for the image, or null when it cannot be fetched. The loader reads
     * the stream fully and closes it.
     */
    protected abstract InputStream openRemoteStream(String imageId);

    @Override
    public void load(ImageView iv, String imageId, boolean downsample) {
        load(iv, imageId, downsample, null);
    }

    @Override
    public void load(ImageView iv, String imageId, boolean downsample,
                     ParamAction<Boolean> onImageLoaded) {
        // Null input returns without changing the view and without calling onImageLoaded.
        if (iv == null || imageId == null) {
            return;
        }

        // Blanking the view before the async work stops a reused view from showing its previous
        // image while the new one loads.
        iv.setImageDrawable(null);
        iv.setAlpha(0f);

        // onPostExecute runs on the main thread, so decoding and view updates happen there.
        new ImageLoadTask(imageBytes -> onBytesDecoded(downsample, iv, onImageLoaded, imageBytes))
                .execute(imageId);
    }

    /**
     * The callback receives true only when a bitmap was decoded; without one the view is shown
     * again, empty.
     */
    private void onBytesDecoded(boolean downsample, ImageView iv, ParamAction onImageLoaded, byte[] imageBytes) {
        Bitmap bitmap = null;
        if (imageBytes != null) {
            try {
                if (downsample) {
                    final BitmapFactory.Options opts = new BitmapFactory.Options();
                    // An inSampleSize of 2 halves each side: a 1000x800 image decodes to 500x400,
                    // about a quarter of the memory.
                    opts.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, opts);
                } else {
                    bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                }
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "Error when decode byte array to image:", e);
            }
        }
        showBitmap(iv, bitmap);

        if (onImageLoaded != null) {
            onImageLoaded.action(bitmap != null);
        }
    }

    /**
     * Any write failure is swallowed; the image is still shown, only not cached.
     */
    private void saveToCache(byte[] imageBytes, String imageId) {
        FileOutputStream fos = null;
        try {
            File savePath = getCacheFile(imageId);
            fos = new FileOutputStream(savePath);
            IOUtils.write(imageBytes, fos);
        } catch (Exception ignored) {
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Returns null when the file is absent or cannot be opened, which makes the task fall back to
     * the remote stream.
     */
    private InputStream openCachedFile(String imageId) {
        File savePath = getCacheFile(imageId);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(savePath);
        } catch (Exception ignored) {
        }
        return fis;
    }

    private File getCacheFile(String imageId) {
        // The cached_images directory is created on first use, and imageId is used unchanged as
        // the file name.
        File savePath = new File(BaseBankApplication.getAppContext().getCacheDir(), "cached_images/");
        if (!savePath.exists()) {
            savePath.mkdir();
        }
        return new File(savePath, imageId);
    }

    private void showBitmap(@NonNull ImageView iv, Bitmap bitmap) {
        // The view was cleared in load, so restoring opacity leaves it visible but empty.
        if (bitmap == null) {
            iv.setAlpha(1f);
        } else {
            iv.setAlpha(0f);
            iv.setImageBitmap(bitmap);
            // Fades in from 0 to full opacity over 300 ms.
            iv.animate()
                    .alpha(1)
                    .setDuration(300)
                    .start();
        }
    }

    private class ImageLoadTask extends AsyncTask<String, Void, Void> {

        private ParamAction<byte[]> callback;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible on the main thread.
         */
        private byte[] imageBytes;

        ImageLoadTask(ParamAction<byte[]> callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(String... imageId) {
            loadBytes(imageId);
            return null;
        }

        protected Void loadBytes(String... imageId) {
            // Only the first id passed to execute is used.
            String imageParam = imageId[0];

            if (imageParam != null) {
                InputStream is = openCachedFile(imageParam);
                if (is == null) {
                    is = openRemoteStream(imageParam);
                }
                if (is != null) {
                    try {
                        imageBytes = IOUtils.toByteArray(is);
                        // Bytes read from the cache file are written back to it as well, since the
                        // save runs whatever the source was.
                        saveToCache(imageBytes, imageParam);
                    } catch (IOException ignored) {
                    } finally {
                        IOUtils.closeQuietly(is);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            deliverResult(result);
        }

        protected void deliverResult(Void result) {
            // Null bytes (loading failed) are delivered too, so the view and onImageLoaded hear of it.
            if (callback != null) {
                callback.action(imageBytes);
            }
        }
    }
}
