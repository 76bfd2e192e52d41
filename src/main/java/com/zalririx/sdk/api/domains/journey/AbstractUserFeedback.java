/*
 * Holds the two values of a UserFeedback and gives it value semantics: the constructor rejects a
 * null comment, and equals, hashCode and toString all use both fields. equals accepts any
 * UserFeedback.
 */
package com.zalririx.sdk.api.domains.journey;

import com.google.gson.annotations.SerializedName;

abstract class AbstractUserFeedback extends UserFeedback {
  private final boolean correctFlag;

  private final String commentText;

  AbstractUserFeedback(boolean correctFlag, String commentText) {
    this.correctFlag = correctFlag;
    if (commentText == null) {
      throw new NullPointerException("Null comment");
    }
    this.commentText = commentText;
  }

  @SerializedName("correct")
  @Override
  public boolean correct() {
    return correctFlag;
  }

  @SerializedName("comment")
  @Override
  public String comment() {
    return commentText;
  }

  @Override
  public String toString() {
    return "UserFeedback{"
        + "correct=" + correctFlag
        + ", "
        + "comment=" + commentText
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserFeedback) {
      UserFeedback that = (UserFeedback) o;
      return (this.correctFlag == that.correct())
          && (this.commentText.equals(that.comment()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= correctFlag ? 1231 : 1237;
    h *= 1000003;
    h ^= commentText.hashCode();
    return h;
  }
}
