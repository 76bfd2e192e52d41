// Stand-in for the Samsung Pay SDK's SamsungPay (local AAR, not served, deps.md 2.2): present so the
// app's module check finds it; it pays nothing.
package com.samsung.android.sdk.samsungpay.v2

class SamsungPay
