package com.cyletec.auth.terms;

import android.content.Context;
import android.content.Intent;

/**
 * <p>Works with the applications that use CyleTec SDK by sending broadcasts about the demand to
 * ask their users to accept changes to the terms and conditions.</p>
 *用户协议更新初始类
 */
public class TermsUpdateInitiator {

  private final Context context;

  public TermsUpdateInitiator(Context context) {
    this.context = context;
  }

  /**
   * 发布更改广播
   * Sends a broadcast intent to the host application and tells it about the change to the latest
   * terms and conditions. To be notified about it, the host application should register a
   * BroadcastReceiver for the action used in this class.
   */
  public void broadcastChange() {
    // The intent names no package, so any app registered for this action can receive it.
    final Intent intent = new Intent();
    // 步骤1:设置Intent的行为。
    intent.setAction("com.cyletec.auth.terms");
    // Without this flag, host apps that are in the stopped state would not receive the terms
    // broadcast.
    int flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
    //   步骤2:让广播也送达已停止的应用程序。
    intent.addFlags(flags);
    // 步骤3:发送广播。
    context.sendBroadcast(intent);
  }
}
