package com.ixtavex.kit.network.callback;

/**
 * Hands one download progress step of a FileCallback to the main thread's platform executor.
 */
public class FileCallbackProgressTask implements Runnable {

    private final FileCallback callback;
    private final long finished;
    private final long total;
    private final int id;

    public FileCallbackProgressTask(FileCallback callback, long finished, long total, int id) {
        this.callback = callback;
        this.finished = finished;
        this.total = total;
        this.id = id;
    }

    @Override
    public void run() {
        FileCallback.dispatchProgress(callback, finished, total, id);
    }
}
