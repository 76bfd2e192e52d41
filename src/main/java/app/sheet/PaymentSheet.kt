package app.sheet

import features.FeatureCollection2 as FeatureCollection

/**
 * Adds no members; everything comes from FeatureCollection.
 */
class PaymentSheet : FeatureCollection()
