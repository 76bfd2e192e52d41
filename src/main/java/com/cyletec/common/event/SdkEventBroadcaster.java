package com.cyletec.common.event;

import java.util.HashMap;

/**
 * Basic interface of the component that allows implementations to send event messages to the
 * client app
 * 定义SDK功能以接受和注册SdkEventBroadcastReceiver调用并发送事件消息的接口。
 */
public interface SdkEventBroadcaster {

  /**
   * Send event, which is serialized with its data, to subscribers
   * 发送并处理相应的SDK事件。
   * @param event 需要触发的事件.
   * @param data 需要发送的数据
   */
  @SuppressWarnings("unused")
  void broadcast(@SdkEvent String event, HashMap<?, ?> data);

  /**
   * Register a BroadcastReceiver to receive events.
   *
   * @param receiver Will be receiver
   */
  void register(SdkEventBroadcastReceiver receiver);
}
