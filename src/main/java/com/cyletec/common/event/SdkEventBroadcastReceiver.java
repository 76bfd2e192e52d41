package com.cyletec.common.event;

import android.content.Intent;

/**
 * {@link SdkEventBroadcaster SdkEventBroadcasters}  sends event to an
 * {@link SdkEventBroadcastReceiver} using {@link #onEvent(String, Intent)}.
 * 接收SDK事件消息的基础接口。
 */
public interface SdkEventBroadcastReceiver {

  /**当{@link SdkEventBroadcaster}在这个接收者上广播一个事件时被触发*/
  void onEvent(@SdkEvent String event, Intent intent);
}
