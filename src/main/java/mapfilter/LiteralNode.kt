/*
 * Leaf holding a ready expression that FilterExpressionBuilder.build() passes through unchanged.
 */
package mapfilter

import com.mapbox.mapboxsdk.style.expressions.Expression

internal class LiteralNode(val value: Expression) : FilterNode
