package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * REST form of a VVV card pass. Its tariff id is always T_AT_VVV.
 */
public abstract class VvvCardPassRest extends PassRest {

    public final static String T_AT_VVV = "T-AT-vvv";

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

    @SerializedName("number")
    public abstract String number();

    @SerializedName("dominoNames")
    public abstract List<String> dominoNames();

    @SerializedName("userImageId")
    public abstract ImageId userImageId();

    /**
     * Only the card number is given, in class SECOND; all other inputs are null.
     */
    public static VvvCardPassRest create(
        final String number
    ) {
        return of(
            null,
            number,
            ClassLevel.SECOND,
            null,
            null,
            null,
            null,
            null
        );
    }

    /**
     * The argument order differs from the other factories: classLevel follows the number,
     * dominoNames comes before createdAt, and userImageId is last.
     */
    public static VvvCardPassImpl of(
        final String id,
        final String number,
        final ClassLevel classLevel,
        final Instant validFrom,
        final Instant validTo,
        final List<String> dominoNames,
        final Instant createdAt,
        final ImageId userImageId
    ) {
        // tariffId and type are fixed and cannot be set by callers.
        return new VvvCardPassImpl(
            id,
            TariffId.create(T_AT_VVV),
            PassType.VVV_CARD,
            classLevel,
            validFrom,
            validTo,
            createdAt,
            number,
            dominoNames,
            userImageId
        );
    }

    public static TypeAdapter<VvvCardPassRest> typeAdapter(Gson gson) {
        return new VvvCardPassImpl.VvvCardPassTypeAdapter(gson);
    }
}
