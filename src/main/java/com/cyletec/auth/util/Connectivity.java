/*
 * Answers whether the device has an active network that is connected or connecting, using the
 * system ConnectivityManager.
 */
package com.cyletec.auth.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

  private final ConnectivityManager manager;

  public Connectivity(Context context) {
    // A null context leaves manager null, and isConnected then returns false.
    this.manager = context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
  }

  /**
   * 判断网络是否链接或正在链接
   *
   * @return the boolean
   */
  public boolean isConnected() {
    //判断networkInfo不为null
    final NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
      //判断network是否处于正在连接中
      return networkInfo != null && networkInfo.isConnectedOrConnecting();
  }
}
