/*
 * Empties an ap_video directory on external storage, streams a URL's body into ad_video.mp4 there
 * on a background thread named abs_dwn_video, and reports the result through onComplete. start
 * prepares the directory on the calling thread and stores its path in videoDir, which the download
 * thread then reads. onComplete either marks the view as failed and allowed to load again, or
 * posts a ShowDownloadedVideoTask to the view's handler. A failure during setup and a failure
 * during the download both end in onComplete(null).
 */
package com.ads.mraid;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a video into ap_video on external storage and passes the file path to onComplete. A
 * null path means the download failed.
 */
final class VideoDownloader implements LoadCallback<String> {
    final String url;
    /**
     * Stays empty when the directory could neither be reset nor created.
     */
    String videoDir;
    final AbstractAdView view;

    VideoDownloader(AbstractAdView adView, String url) {
        this.videoDir = "";
        this.view = adView;
        this.url = url;
    }

    public final void onComplete(final String path) {
        new StringBuilder("Video file: ").append(path);
        Logger.debug();
        try {
            // On a null or empty path, videoDownloadFailed is set, no playback is posted and the
            // banner may request again.
            if (path == null || path.equals("")) {
                Logger.error("Not able to download video");
                this.view.videoDownloadFailed = true;
                // canLoad is set only in this branch, not in the catch below.
                this.view.canLoad = true;
                return;
            }
            // Playback is posted to the view's handler because onComplete is called from the
            // download thread.
            this.view.handler.post(new ShowDownloadedVideoTask(this.view, path));
        } catch (Exception e) {
            Logger.errorWithThrowable("Error occured while download video", e);
            // canLoad is left unchanged here, unlike the empty-path branch.
            this.view.videoDownloadFailed = true;
        }
    }

    public final void start() {
        try {
            File appRootDir = Environment.getExternalStorageDirectory();
            File videoDir = new File(appRootDir, "ap_video");
            File file;
            if (videoDir.exists() && videoDir.isDirectory()) {
                // The new name is the directory's absolute path with the current milliseconds
                // appended, so the renamed directory sits beside ap_video rather than inside it.
                file = new File(videoDir.getAbsolutePath() + System.currentTimeMillis());
                new StringBuilder("File renamed: ").append(videoDir.renameTo(file));
                Logger.debug();
                // Deletes the renamed old directory with its contents, which empties ap_video
                // without having to walk it in place.
                DeviceInfo.deleteRecursively(file);
                // Recreates ap_video empty; the result of mkdirs is not checked, and the path is
                // stored either way.
                videoDir.mkdirs();
                this.videoDir = videoDir.getAbsolutePath();
            } else if (videoDir.mkdirs()) {
                this.videoDir = videoDir.getAbsolutePath();
            }
            new Thread(new Runnable() {
                public void run() {
                    InputStream inputstream = null;
                    FileOutputStream output = null;
                    try {
                        URLConnection connection = new URL(url).openConnection();
                        // Each timeout is 7000 ms and applies to connecting and to each single
                        // read, not to the whole download.
                        connection.setConnectTimeout(7000);
                        connection.setReadTimeout(7000);
                        connection.connect();
                        // getContentLength returns -1 when the server sends no length.
                        Logger.info("Content-length: " + connection.getContentLength());
                        inputstream = connection.getInputStream();
                        // A fixed file name, so each download replaces the one before.
                        File videoFile = new File(VideoDownloader.this.videoDir, "ad_video.mp4");
                        try {
                            if (videoFile.exists()) {
                                // The delete result is ignored; opening a FileOutputStream would
                                // truncate an existing file anyway.
                                videoFile.delete();
                            }
                        } catch (Exception err) {
                            new StringBuilder("error in file deletion: ").append(err.getMessage());
                            Logger.debug();
                        }
                        output = new FileOutputStream(videoFile);
                        byte[] buffer = new byte[1024];
                        // Copies in 1024-byte chunks until read signals end of stream with -1.
                        while (true) {
                            int length = inputstream.read(buffer);
                            if (length <= 0) {
                                break;
                            }
                            output.write(buffer, 0, length);
                        }
                        // The file is closed once the copy completes, before onComplete is called.
                        output.close();
                        // Runs on the download thread, which is why onComplete posts playback to
                        // the view's handler.
                        onComplete(videoFile.getAbsolutePath());
                        return;
                    } catch (SocketTimeoutException ste) {
                        Logger.warn("SocketTimeoutException Thrown: " + ste.getMessage());
                    } catch (MalformedURLException mue) {
                        Logger.warn("MalformedURLException Thrown: " + mue.getMessage());
                    } catch (IOException ioex) {
                        Logger.warn("IOException Thrown: " + ioex.getMessage());
                    } catch (Exception err2) {
                        Logger.warn("Exception Thrown: " + err2.getMessage());
                    } finally {
                        // Both streams are closed whether the copy completed or failed.
                        try {
                            if (output != null) {
                                // After a completed copy the stream is already closed, and closing
                                // a FileOutputStream a second time has no effect.
                                output.close();
                            }
                            if (inputstream != null) {
                                inputstream.close();
                            }
                        } catch (IOException ioex) {
                        }
                    }
                    // Every caught failure ends in onComplete(null).
                    onComplete(null);
                }
            }, "abs_dwn_video").start();
            // Returns here so that the outer onComplete(null) runs only when the setup before the
            // thread fails.
            return;
        } catch (Exception err) {
            Logger.warn("Exception Thrown: " + err.getMessage());
        } catch (Throwable t) {
            // Catches errors as well as exceptions thrown while preparing the directory or
            // starting the thread.
            Logger.warn("Throwable: " + t.getMessage());
        }
        onComplete(null);
    }
}
