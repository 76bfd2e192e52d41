/*
 * Immutable log value holding level, tag, message and exception, with Gson names on the accessors
 * and value-style equality. The timestamp inherited from Log is not part of equals, hashCode or
 * toString.
 */
package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

abstract class AbstractLog extends Log {

  private final Level level;
  private final String tag;
  private final String message;
  private final Throwable exception;

  /**
   * Level is required and checked at once, so equals and hashCode can dereference it without a
   * null test; tag, message and exception may be null.
   */
  AbstractLog(Level level, String tag, String message, Throwable exception) {
    if (level == null) {
      throw new NullPointerException("Null level");
    }
    this.level = level;
    this.tag = tag;
    this.message = message;
    this.exception = exception;
  }

  @SerializedName("exception")
  @Override
  public Throwable exception() {
    return exception;
  }

  @SerializedName("level")
  @Override
  public Level level() {
    return level;
  }

  @SerializedName("message")
  @Override
  public String message() {
    return message;
  }

  @SerializedName("tag")
  @Override
  public String tag() {
    return tag;
  }

  @Override
  public String toString() {
    return "Log{"
        + "level=" + level + ", "
        + "tag=" + tag + ", "
        + "message=" + message + ", "
        + "exception=" + exception
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Log subclass and compares it through its accessors, so two logs that differ only
    // in timestamp are equal.
    if (o instanceof Log) {
      Log that = (Log) o;
      return this.level.equals(that.level())
          && (this.tag == null ? that.tag() == null : this.tag.equals(that.tag()))
          && (this.message == null ? that.message() == null : this.message.equals(that.message()))
          && (this.exception == null ? that.exception() == null : this.exception.equals(that.exception()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before mixing in each field and uses 0 for a null field, so equal
    // field values give equal hashes, in step with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.level.hashCode();
    h$ *= 1000003;
    h$ ^= (tag == null) ? 0 : this.tag.hashCode();
    h$ *= 1000003;
    h$ ^= (message == null) ? 0 : this.message.hashCode();
    h$ *= 1000003;
    h$ ^= (exception == null) ? 0 : this.exception.hashCode();
    return h$;
  }

}
