/*
 * Popup window whose dismissal a listener can hold back. dismiss posts onPreDismiss to the content
 * view and passes it a Runnable that really closes the window, and showAtLocation posts onIsShown
 * after showing.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class DismissInterceptablePopupWindow extends AppCompatPopupWindow {
	public interface Listener {
		void onPreDismiss(Runnable dismiss);
		/**
		 * 	called when the popup window is shown
 	 	*/
		void onIsShown();
	}
	final Listener mListener;

	public DismissInterceptablePopupWindow(Context context, Listener listener) {
		super(context, null, 0);
		mListener = listener;
	}

	/**
	 * Calls the parent dismiss directly, so running it from onPreDismiss closes the window without
	 * going back to the listener.
	 */
	final void dismissDelegate() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		if (mListener != null)
			getContentView().post(() -> mListener.onPreDismiss(this::dismissDelegate));
		else
			dismissDelegate();
	}

	public void init(View contentView, int width, int height) {
		setContentView(contentView);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		if (mListener != null)
			getContentView().post(mListener::onIsShown);
	}
}
