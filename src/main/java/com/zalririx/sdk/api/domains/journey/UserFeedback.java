/*
 * Public entry point for user feedback: create builds the concrete value, passing comment and
 * correct into the constructor's order of correct then comment, and typeAdapter supplies its Gson
 * adapter.
 */
package com.zalririx.sdk.api.domains.journey;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.annotations.SerializedName;

/**
 * User feedback
 */
public abstract class UserFeedback {
  public static UserFeedback create(String comment, boolean correct) {
    return new UserFeedbackImpl(correct, comment);
  }

  @SerializedName("correct")
  public abstract boolean correct();

  /**
   * User feedback
   */
  @SerializedName("comment")
  public abstract String comment();

  public static TypeAdapter<UserFeedback> typeAdapter(Gson gson) {
    return new com.zalririx.sdk.api.domains.journey.UserFeedbackImpl.UserFeedbackTypeAdapter(gson);
  }
}
