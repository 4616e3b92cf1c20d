/*
 * Result code of a player-info upload, passed to IGPUploadPlayerInfoObsv.
 */
package com.veltevio.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mResultCode;
}
