/*
 * Declares a feature collection type that adds nothing to FeatureCollection.
 */
package app.sheet

import features.FeatureCollection

class PaymentSheet : FeatureCollection()
