package com.cyletec.model.api.data.vibedatamodel

/**
 * Describes an address
 */
data class VibeAddress(
    val street: String,
    val streetNumber: String,
    val locality: String,
    val adminAreaLevel1: String,
    val adminAreaLevel2: String,
    val country: String,
    val postalCode: String
)
