package com.zalririx.sdk.api.domains;

/** Image ID */
public abstract class ImageId {

  /**
   * Value of Image ID
   *
   * @return String
   */
  public abstract String value();

  /**
   * Creates new instance of ImageId object
   *
   * @param imageId String
   * @return {@link ImageId}
   */
  public static ImageId create(String imageId) {
    return new ImageIdValue(imageId);
  }
}
