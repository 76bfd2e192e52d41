package com.cyletec.sidekick.sdk.config;

import android.text.TextUtils;

/**
 * This is the class that sums up all the configuration entries required for successful integration.
 */
public class SidekickConfiguration {

  private String aaaURI;

  private String sidekickURI;

  private String userAgent;

  /**
   * Takes values as given with no checks; only the Builder rejects empty endpoints.
   */
  public SidekickConfiguration(String userAgent, String aaaURI, String sidekickURI) {
    this.userAgent = userAgent;
    this.aaaURI = aaaURI;
    this.sidekickURI = sidekickURI;
  }

  public String getAaaURI() {
    return aaaURI;
  }

  public String getSidekickURI() {
    return sidekickURI;
  }

  public String getUserAgent() {
    return userAgent;
  }

  /**
   * Setters skip the Builder checks, so an endpoint can become null or empty after building.
   */
  public void setAaaURI(String aaaURI) {
    this.aaaURI = aaaURI;
  }

  public void setSidekickURI(String sidekickURI) {
    this.sidekickURI = sidekickURI;
  }

  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }

  /**
   * Builder for configuration values required for successful integration.
   */
  public static class Builder {

    private String aaaURI = null;

    private String sidekickURI = null;

    /**
     * Defaults to "sidekick" when withUserAgent is never called; unlike the endpoints it is not
     * checked at build.
     */
    private String userAgent = "sidekick";

    /**
     * Create configuration object with values set in builder.
     *
     * @return SidekickConfiguration object.
     */
    public SidekickConfiguration build() throws ConfigurationException {
      if (TextUtils.isEmpty(aaaURI)) {
        throw new ConfigurationException("auth endpoint must be set");
      }

      if (TextUtils.isEmpty(sidekickURI)) {
        throw new ConfigurationException("sidekick endpoint must be set");
      }

      return new SidekickConfiguration(userAgent, aaaURI, sidekickURI);
    }

    /**
     * Set the auth endpoint.
     *
     * @param uri of the API endpoint
     * @return Instance of Builder.
     */
    public Builder withAuthEndpoint(String uri) {
      this.aaaURI = uri;
      return this;
    }

    /**
     * Set the Sidekick API endpoint.
     *
     * @param uri of the API endpoint
     * @return Instance of Builder.
     */
    public Builder withSidekicksEndpoint(String uri) {
      this.sidekickURI = uri;
      return this;
    }

    /**
     * Set the User Agent to use when making network calls.
     *
     * @param userAgent value for user agent.
     * @return Instance of Builder.
     */
    public Builder withUserAgent(String userAgent) {
      this.userAgent = userAgent;
      return this;
    }
  }
}
