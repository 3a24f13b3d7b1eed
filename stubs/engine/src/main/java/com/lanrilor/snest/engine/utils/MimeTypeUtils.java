// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.utils;

import java.net.URLConnection;

public class MimeTypeUtils {
    /** The MIME type of a file extension or name (".png", "a.pdf"); a type given as such stays. */
    public static String getMimeType(String contentType) {
        if (contentType == null || contentType.contains("/")) {
            return contentType;
        }
        String name = contentType.contains(".") ? contentType : "file." + contentType;
        String mime = URLConnection.guessContentTypeFromName(name);
        return mime == null ? contentType : mime;
    }
}
