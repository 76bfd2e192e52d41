// Stand-in for the Klarna SDK's KlarnaPaymentView (com.klarna.mobile:sdk, not served, deps.md 2.2):
// present so the app's module check finds it; it authorizes nothing.
package com.klarna.mobile.sdk.api.payments

import android.content.Context
import android.widget.FrameLayout

class KlarnaPaymentView(context: Context) : FrameLayout(context)
