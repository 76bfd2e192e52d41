/*
 * Rebuilds a map filter array as an expression tree and rewrites the number compared with the
 * level property to a chosen level. The constructor parses, turning nested arrays into child
 * builders, and build() walks the children depth-first back into an Expression. The matching state
 * lives in companion flags shared across the whole recursion, so a match seen in a nested array
 * still affects later numbers in enclosing arrays.
 */
package mapfilter

import com.mapbox.mapboxsdk.style.expressions.Expression

internal class FilterExpressionBuilder(private val filter: Array<Any>, private val level: Int, private val levelName: String) : FilterNode {
    private lateinit var operator: String
    private val children = ArrayList<FilterNode>()

    /**
     * depth is zero only for the outermost builder, so the flags are cleared once per top-level
     * filter. The finally block keeps depth balanced even when a nested argument throws.
     */
    init {
        if (depth == 0) {
            levelMatched = false
            caseFlag = false
        }
        depth++
        try {
            parseArguments()
        } finally {
            depth--
        }
    }

    private fun parseArguments() {
        // An array whose first element is not a String leaves operator unset, and build() then
        // fails on it. An empty array throws from first().
        if (filter.first() is String) {
            operator = filter.first() as String

            if (operator == "case") {
                caseFlag = true
            }

            children.clear()

            for (argument in filter.drop(1)) {
                when (argument) {
                    is Array<*> -> {
                        children.add(FilterExpressionBuilder(argument as Array<Any>, level, levelName))
                    }
                    is String -> {
                        if (argument == levelName) {
                            levelMatched = true
                        }
                        children.add(LiteralNode(Expression.literal(argument)))
                    }
                    is Float -> {
                        var float = argument as Float
                        // For ["==", ["get", "level"], 2.0] with levelName "level" and level 3,
                        // the nested array sets levelMatched and 2.0 becomes 3.0. After a "case"
                        // operator, the first number following a match keeps its value and only
                        // clears caseFlag, which leaves levelMatched set for the next number.
                        if (levelMatched) {
                            if (caseFlag) {
                                float = argument
                                caseFlag = false
                            } else {
                                float = (level).toFloat()
                                levelMatched = false
                            }
                        }

                        children.add(LiteralNode(Expression.literal(float)))
                    }
                    is Boolean -> {
                        children.add(LiteralNode(Expression.literal(argument as Boolean)))
                    }
                    else -> {
                        // Integer and Double arguments also land here, because only Float numbers
                        // are handled.
                        throw UnsupportedOperationException("Literal type not supported: ${argument.javaClass.name}")
                    }
                }
            }
        }
    }

    fun build(): Expression {
        val args = ArrayList<Expression>()

        if (children.isNotEmpty()) {
            children.forEach {
                when (it) {
                    is FilterExpressionBuilder -> {
                        args.add(it.build())
                    }
                    is LiteralNode -> {
                        args.add(it.value)
                    }
                    else -> {
                        throw UnsupportedOperationException("Expression type not supported: ${it.javaClass.name}")
                    }
                }
            }
        }

        return Expression(operator, *args.toTypedArray())
    }

    /**
     * These flags are shared by all instances and all layers; they are cleared when a top-level
     * filter starts parsing, and concurrent use is not supported.
     */
    companion object {
        private var levelMatched = false
        private var caseFlag = false
        private var depth = 0
    }
}
