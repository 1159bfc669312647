package com.cyvonia.image.getpermission;

/**
 * 动态获取权限
 */

public interface PermissionInterface {

    //设置获取权限的请求码
    int getPermissionsRequestCode();

    //设置权限数组
    String[] getPermissions();

    //请求成功执行的方法
    void requestPermissionsSuccess();

    //请求失败执行的方法
    void requestPermissionsFail();
}
