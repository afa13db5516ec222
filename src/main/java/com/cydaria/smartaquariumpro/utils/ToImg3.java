/*
 * Downloads an image over HTTP and decodes it to a Bitmap at half width and height, returning null
 * when the download or decoding fails.
 */
package com.cydaria.smartaquariumpro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ToImg3 {


    /**
     * Performs blocking network I/O, so it must run off the Android main thread.
     */
    public static final Bitmap returnBitMap(String url) {
        URL url1 = null;
        Bitmap bitmap = null;
        InputStream is = null;
        BufferedInputStream bs = null;
        HttpURLConnection conn = null;
        try {

            // A malformed URL throws MalformedURLException, an IOException, so it is caught and
            // null is returned.
            url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setDoInput(true);
            int length = conn.getContentLength();
            conn.connect();
            is = conn.getInputStream();
            // When the server reports a length, the buffer is sized to hold the whole body;
            // otherwise the default size is used.
            bs = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;  //宽高压缩为原来的1/2

            // decodeStream returns null for data it cannot decode; the Rect receives the image's
            // padding.
            bitmap = BitmapFactory.decodeStream(bs, new Rect(0, 0, 0, 0), opts);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the buffered stream also closes the underlying stream, so only one of
                // the two is closed.
                if (bs != null) {
                    bs.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bitmap;


    }


}
