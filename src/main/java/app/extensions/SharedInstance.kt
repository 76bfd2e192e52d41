/*
 * Declares a private singleton object, visible only within this file.
 */
package app.extensions

private object SharedInstance
