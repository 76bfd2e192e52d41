// Stand-in for Google Pay's wallet classes (com.google.android.gms:play-services-wallet, not served,
// deps.md 2.2): called members only. loadPaymentData answers a cancelled task, and resolveTask hands the
// activity a RESULT_CANCELED result (unpaid) unless a test sets [AutoResolveHelper.resultCode] and data.
@file:JvmName("WalletStandIn")
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object WalletConstants {
    const val ENVIRONMENT_PRODUCTION = 1
    const val ENVIRONMENT_TEST = 3
}

object Wallet {
    @JvmStatic
    fun getPaymentsClient(context: Context, options: WalletOptions): PaymentsClient = PaymentsClient(options)

    class WalletOptions private constructor(val environment: Int) {
        class Builder {
            private var environment = WalletConstants.ENVIRONMENT_TEST
            fun setEnvironment(environment: Int) = apply { this.environment = environment }
            fun build() = WalletOptions(environment)
        }
    }
}

class PaymentsClient internal constructor(val options: Wallet.WalletOptions) {
    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> = Tasks.forCanceled()
}

class PaymentDataRequest private constructor(val json: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: String) = PaymentDataRequest(json)
    }
}

class PaymentData private constructor(private val json: String) {
    fun toJson(): String = json

    companion object {
        const val EXTRA = "com.google.android.gms.wallet.PaymentData"

        @JvmStatic
        fun getFromIntent(intent: Intent): PaymentData? = intent.getStringExtra(EXTRA)?.let { PaymentData(it) }
    }
}

object AutoResolveHelper {
    const val RESULT_ERROR = 1
    const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"

    /** What the stand-in answers: a cancel unless a test sets another result and its data. */
    @JvmStatic
    var resultCode = Activity.RESULT_CANCELED
    @JvmStatic
    var resultData: Intent? = null

    @JvmStatic
    fun resolveTask(task: Task<*>, activity: Activity, requestCode: Int) {
        // The task is never read, and the result reaches onActivityResult before resolveTask
        // returns; the real helper waits for the task and delivers the result later through the
        // activity's result flow.
        val method = Activity::class.java.getDeclaredMethod(
            "onActivityResult", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java
        )
        method.isAccessible = true
        method.invoke(activity, requestCode, resultCode, resultData)
    }

    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? = data?.getParcelableExtra(EXTRA_STATUS)
}
