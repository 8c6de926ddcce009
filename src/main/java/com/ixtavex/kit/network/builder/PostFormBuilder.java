/*
 * Holds only the description of one form file part: the form field key, the name reported for the
 * file and the file itself, with a toString for logs.
 */
package com.ixtavex.kit.network.builder;

import androidx.annotation.NonNull;

import java.io.File;

public class PostFormBuilder extends RequestBuilder<PostFormBuilder> {

    public static class FileInput {
        public String key;
        public String fileName;
        public File file;

        @NonNull
        @Override
        public String toString() {
            return "FileInput{" +
                    "key='" + key + '\'' +
                    ", filename='" + fileName + '\'' +
                    ", file=" + file +
                    '}';
        }
    }

}
