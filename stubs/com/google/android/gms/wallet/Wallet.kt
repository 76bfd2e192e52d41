// Stand-in for Google Pay's com.google.android.gms.wallet.Wallet (play-services-wallet, not served,
// deps.md 2.2): present so the app's module check finds it; it pays nothing.
package com.google.android.gms.wallet

object Wallet
