/*
 * Tracks, per integer sequence number, whether a call is in progress: beginCall returns false
 * while that number is marked, otherwise marks it; finishCall clears it.
 */
package com.veltevio.sdk.dynamic;

import android.util.SparseBooleanArray;

/**
 * 按序号防止递归调用
 */
public class MultiAvoidRecursive {
    private SparseBooleanArray mCallings;

    public MultiAvoidRecursive(int countOfRoutines) {
        mCallings = new SparseBooleanArray(countOfRoutines);
    }

    public MultiAvoidRecursive() {
        this(7);    //默认初始容量为7
    }

    public boolean beginCall(int threadSeq) {
        if (mCallings.get(threadSeq)) {
            return false;
        }
        mCallings.put(threadSeq, true);
        return true;
    }

    public void finishCall(int threadSeq) {
        mCallings.put(threadSeq, false);
    }
}
