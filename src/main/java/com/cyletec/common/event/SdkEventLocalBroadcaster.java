/*
 * Turns SDK events into local broadcast intents and relays them back to registered
 * SdkEventBroadcastReceivers. broadcast puts the data map in the "properties" extra and sends the
 * intent with the event name as its action. The inner receiver, registered in the constructor with
 * a filter of seven event actions, catches matching intents and hands each one to every receiver
 * in eventReceivers, in registration order.
 */
package com.cyletec.common.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * {@link SdkEventBroadcaster} that uses LocalBroadcastManager internally
 *
 */
public class SdkEventLocalBroadcaster implements SdkEventBroadcaster {

  private static final String TAG = SdkEventLocalBroadcaster.class.getSimpleName();

  private final LocalBroadcastManager localBroadcastManager;

  /**
   * These are the listeners that onReceive forwards to; register appends to the list, so a
   * receiver added twice gets each event twice.
   */
  private final List<SdkEventBroadcastReceiver> eventReceivers = new ArrayList<>();

  private final SdkEventLocalBroadcastReceiver broadcastReceiver;

  public SdkEventLocalBroadcaster(LocalBroadcastManager localBroadcastManager) {
    this.localBroadcastManager = localBroadcastManager;
    this.broadcastReceiver = new SdkEventLocalBroadcastReceiver();
    // Registering here, before any broadcast call, means intents sent through this instance reach
    // the inner receiver, and only actions in sdkEventFilter are delivered.
    localBroadcastManager.registerReceiver(broadcastReceiver, broadcastReceiver.sdkEventFilter);
  }

  /**
   * 将事件转换为意图，序列化数据，并将其传递给LocalBroadcastManager
   *  @param event 描述正在进行哪种类型的事件
   * @param data  该事件包含的数据
   */
  @Override
  public void broadcast(@SdkEvent String event, HashMap<?, ?> data) {
    //intent执行的操作
    final Intent intent = new Intent(event);
    //创建 Bundle 让数据传递，用于在各个activity 或fragment 之间传递参数
    final Bundle bundle = new Bundle();
    // Receivers read the map back from the intent's "properties" extra; a null map is stored as
    // null.
    bundle.putSerializable("properties", data);
    //存入Bundle对象
    intent.putExtras(bundle);
    //发送意图广播
    localBroadcastManager.sendBroadcast(intent);
  }

  /**
   * BroadcastReceiver will be register.
   *
   * @param receiver Receiver that listen to events.
   */
  @Override
  public void register(SdkEventBroadcastReceiver receiver) {
    // A null receiver is dropped without error.
    if (receiver == null) {
      return;
    }
    eventReceivers.add(receiver);
  }

  /**
   * An internal BroadcastReceiver which also incorporates a filter to avoid forwarding events not
   * a part of the SDK API.
   */
  private class SdkEventLocalBroadcastReceiver extends BroadcastReceiver {

    private final IntentFilter sdkEventFilter = new IntentFilter();

    public SdkEventLocalBroadcastReceiver() {
      super();
      sdkEventFilter.addAction(SdkEvent.DELETE_ACCOUNT);
      sdkEventFilter.addAction(SdkEvent.LOGOUT);
      sdkEventFilter.addAction(SdkEvent.CORE_NAVIGATION_JOURNEY_GUIDANCE_STARTED);
      sdkEventFilter.addAction(SdkEvent.CORE_NAVIGATION_JOURNEY_GUIDANCE_CANCELLED);
      sdkEventFilter.addAction(SdkEvent.CORE_NAVIGATION_JOURNEY_GUIDANCE_FINISHED);
      sdkEventFilter.addAction(SdkEvent.BOOKMARK_DELETED);
      sdkEventFilter.addAction(SdkEvent.BOOKMARK_CREATED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      final String event = intent.getAction();
      //判断过滤器中是否存在该事件行为
      if (sdkEventFilter.hasAction(event)) {
        for (final SdkEventBroadcastReceiver receiver : eventReceivers) {
          //将事件转发给接收者
          receiver.onEvent(event, intent);
        }
      } else {
        String.format("Unsupported action %1$s received", event);
      }
    }
  }
}
