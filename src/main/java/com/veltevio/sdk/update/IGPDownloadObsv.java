/*
 * Reports download progress, then the file's Uri on success, or failure.
 */
package com.veltevio.sdk.update;

import android.net.Uri;

public interface IGPDownloadObsv {

    public void onSuccess(Uri uri);
    public void onProgress(int max, int progress);
    public void onFail();

}
