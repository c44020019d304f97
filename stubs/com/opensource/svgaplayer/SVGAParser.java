// Stand-in for the SVGA renderer's parser (the renderer is not served in a form that runs here):
// it reads the stream's bytes and decodes no frames. An empty or unreadable stream is an error.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream) {
        byte[] data;
        try {
            data = inputStream.readAllBytes();
            if (closeInputStream) {
                inputStream.close();
            }
        } catch (IOException e) {
            data = new byte[0];
        }
        // Answers synchronously here; the real parser decodes in the background and answers on the
        // main thread.
        if (data.length == 0) {
            callback.onError();
        } else {
            callback.onComplete(new SVGAVideoEntity());
        }
    }
}
