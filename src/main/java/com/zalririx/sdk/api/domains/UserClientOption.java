package com.zalririx.sdk.api.domains;

/** Some specific user/client option */
public abstract class UserClientOption {

    /**
     * Value of User Client Setting
     *
     * @return String
     */
    public abstract String value();

    /**
     * Creates new instance of UserClientOption object
     *
     * @param value String
     * @return {@link UserClientOption}
     */
    public static UserClientOption of(String value) {
        return new UserClientOptionValue(value);
    }

}
