/*
 * Abstract base type that every attach payload class extends.
 */
package com.cyletec.ui.sbb.api.data;

public abstract class AttachData {}
