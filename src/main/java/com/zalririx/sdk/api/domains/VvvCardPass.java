package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pass that represents the VVV Card
 */
public abstract class VvvCardPass extends Pass {
    /**
     * This constant is passed as the second constructor argument, in the same slot that other pass
     * factories fill with their caller's id.
     */
    public static final String T_AT_VVV = "T-AT-vvv";

    @SerializedName("number")
    public abstract String number();

    @SerializedName("dominoNames")
    public abstract List<String> dominoNames();

    public static VvvCardPass create(String number) {

        // Every card built here gets type VVV_CARD and class SECOND. The validity window, the
        // creation time, the first slot and the trailing list are all null, and only the card
        // number comes from the caller.
        return new AutoValue_VvvCardPass(
                null,
                T_AT_VVV,
                PassType.VVV_CARD,
                ClassLevel.SECOND,
                null,
                null,
                null,
                number,
                null
        );
    }

    public static TypeAdapter<VvvCardPass> typeAdapter(Gson gson) {
        return new $AutoValue_VvvCardPass.GsonTypeAdapter(gson);
    }
}
