package mapfilter

/**
 * A node of the filter tree built by [FilterExpressionBuilder]: a nested expression or a [LiteralNode].
 */
internal interface FilterNode
