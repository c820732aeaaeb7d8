package com.brinelio.findfairs.hot;

/**
 * WifiApplication 持有的 Wi-Fi 状态（没有调用者读取其成员）
 */
public class WifiState {
}
