package com.cyvonia.gmt.test;

/**
 * 定义vpn相关回调接口
 */
public interface VpnCallBack {
    //定义VPN登录成功
    void LoginSuccess();
    //定义VPN退出登录成功
    void LogoutSuccess();

}
