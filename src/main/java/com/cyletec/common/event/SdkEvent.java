package com.cyletec.common.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Event identifiers for {@link SdkEventBroadcaster}.
 * This class is not intended to be subclassed, instantiated, or implemented.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SdkEvent {

  /**当用户删除他的帐户时发送该事件*/
  String DELETE_ACCOUNT = "DELETE_ACCOUNT";

  /**当用户注销时发送此事件*/
  String LOGOUT = "LOGOUT";

  /**当引导航行开始时，SDK将发送此事件*/
  String CORE_NAVIGATION_JOURNEY_GUIDANCE_STARTED = "CORE_NAVIGATION_JOURNEY_GUIDANCE_STARTED";

  /**当引导航行被取消时发送此事件*/
  String CORE_NAVIGATION_JOURNEY_GUIDANCE_CANCELLED = "CORE_NAVIGATION_JOURNEY_GUIDANCE_CANCELLED";

  /**当行程达到目的地时，SDK会发送此消息*/
  String CORE_NAVIGATION_JOURNEY_GUIDANCE_FINISHED = "CORE_NAVIGATION_JOURNEY_GUIDANCE_FINISHED";

  /** Sent when a bookmark is created.*/
  String BOOKMARK_CREATED = "BOOKMARK_CREATED";

  /**当书签被删除时发送此事件*/
  String BOOKMARK_DELETED = "BOOKMARK_DELETED";

  /** 当Sidekick提要更新时发送此事件。*/
  String SIDEKICK_FEED_UPDATED = "SIDEKICK_FEED_UPDATED";

  /**当Sidekick提要焦点更新时发送此事件*/
  String SIDEKICK_FEED_FOCUS_UPDATED = "SIDEKICK_FEED_FOCUS_UPDATED";
}
