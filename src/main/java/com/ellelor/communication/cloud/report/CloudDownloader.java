package com.ellelor.communication.cloud.report;

/**
 * Progress of a firmware download.
 */
public class CloudDownloader {

    public interface ProgressListener {
        /**
         * @param progress 0 to 100
         */
        void onProgress(int progress);
    }
}
