package types.projection

// Переходник поверх TypeSystemContext
interface TypeContextBridge : TypeSystemContext
