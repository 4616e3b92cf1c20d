package com.veltevio.sdk.view;

/**
 * Update states, compared as plain int values 0 to 3.
 */
public interface IUpdate {
    /** 不更新*/
    int UPDATE_NONE = 0;

    /** 强制更新*/
    int UPDATE_FORCE = 1;

    /**有更新信息*/
    int UPDATE_HAS = 2;

    /**提示升级*/
    int UPDATE_TIPS = 3;
}
