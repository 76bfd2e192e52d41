package com.zalririx.sdk.internal.domains

/**
 * Persists ZalririxSdkParameters so that a later load returns what was saved.
 */
interface ZalririxSdkParametersStorage {

  fun load(): ZalririxSdkParameters

  fun save(parameters: ZalririxSdkParameters)
}
