/*
 * A type description that carries annotations and inherits lookup of an annotation by qualified
 * name.
 */
package app.descriptors

interface TypeDescriptor : Annotatable
