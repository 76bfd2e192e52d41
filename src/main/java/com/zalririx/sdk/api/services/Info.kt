/*
 * Requests service info asynchronously and delivers the result to a GetInfoDispatcher.
 */
package com.zalririx.sdk.api.services

import com.zalririx.sdk.api.utils.DispatcherWithApiCall

interface Info {

    fun getInfo(dispatcher: GetInfoDispatcher)

    interface GetInfoDispatcher : DispatcherWithApiCall<com.zalririx.sdk.api.domains.Info>
}
