/*
 * Empty open base class; subclasses inherit nothing from it.
 */
package app.math

open class RoundingBase {

}
