/*
 * View contract for showing and hiding a loading indicator.
 */
package com.cyletec.ui.sbb.cockpit;

public interface BaseView {

  void showLoading();

  void hideLoading();
}
