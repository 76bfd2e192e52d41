// Stand-in for the Samsung Pay SDK's payment sheet description (local AAR, not served, deps.md 2.2): no
// sheet is ever described or shown.
package com.samsung.android.sdk.samsungpay.v2.payment

class CustomSheetPaymentInfo
