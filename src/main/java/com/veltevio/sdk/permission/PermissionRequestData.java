package com.veltevio.sdk.permission;

/**
 * 渠道SDK所需的权限申请信息 (当前渠道无需申请)
 */
public class PermissionRequestData {
}
