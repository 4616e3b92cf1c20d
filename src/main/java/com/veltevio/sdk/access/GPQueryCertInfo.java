/*
 * Certification details that may accompany a query result: the user's age and a certified flag.
 */
package com.veltevio.sdk.access;

public class GPQueryCertInfo {
    public int mAge;
    public boolean mHasCertified;
}
