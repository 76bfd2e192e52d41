/*
 * Holds an address, display name, external id, long coordinates, a StandortDto.Type, a Status and
 * an ItemType. Conversion to and from StandortDto works by serializing to JSON with
 * JsonConverter.GSON and parsing into the other class, so fields pair up by their JSON names.
 * equals and hashCode use the same six fields and leave out externalId and the item type. The
 * external id can be built from a number in a nine-digit pattern and parsed back to that number by
 * extractStationId.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.util.Log;

import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.fahrplan.dto.StandortDto;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class StandortModel {
    private static final String TAG = StandortModel.class.getSimpleName();

    /**
     * Gson needs this token to keep the StandortDto element type of the list, which type erasure
     * would otherwise lose when parsing.
     */
    private static final Type LIST_TYPE_STANDORT_DTO = new TypeToken<ArrayList<StandortDto>>() {}.getType();

    /**
     * Pads the id to nine digits and appends "#00"; id 42 gives "000000042#00".
     */
    private String FORMAT_EXTERNAL_ID = "%09d#00";

    private String address;

    private String displayName;

    private String externalId;

    private ItemType mItemType;

    private long latitude = 0;

    private long longitude = 0;

    private Status status;

    private ch.sbb.mobile.android.repository.fahrplan.dto.StandortDto.Type type;

    /**
     * New entries start as Status.NORMAL; the item type stays null until set.
     */
    public StandortModel() {
        status = Status.NORMAL;
    }

    /**
     * Copies every data field from clone, status included, but replaces its item type with
     * itemType; a null clone throws NullPointerException.
     */
    public StandortModel(StandortModel clone, ItemType itemType) {
        this.displayName = clone.displayName;
        this.externalId = clone.externalId;
        this.address = clone.address;
        this.type = clone.type;
        this.longitude = clone.longitude;
        this.latitude = clone.latitude;
        this.status = clone.status;
        mItemType = itemType;
    }

    /**
     * Unlike the no-argument constructor, this takes the status as given, even null, and leaves
     * the item type null.
     */
    public StandortModel(Status status) {
        this.status = status;
    }

    public StandortModel(Status status, ItemType itemType) {
        this.status = status;
        mItemType = itemType;
    }

    /**
     * Copies item into a new StandortModel by writing it as JSON and reading it back, so only
     * fields whose JSON names match carry over.
     */
    public static StandortModel create(StandortDto item) {
        String json = JsonConverter.GSON.toJson(item);
        return JsonConverter.GSON.fromJson(json, StandortModel.class);
    }

    public static StandortDto create(StandortModel item) {
        String json = JsonConverter.GSON.toJson(item);
        return JsonConverter.GSON.fromJson(json, StandortDto.class);
    }

    /**
     * A null list serializes to the JSON literal null, which Gson parses back as null; that case
     * returns an immutable empty list, otherwise the parsed ArrayList is returned.
     */
    public static List<StandortDto> create(List<StandortModel> list) {
        String json = JsonConverter.GSON.toJson(list);
        List<StandortDto> jsonList = JsonConverter.GSON.fromJson(json, LIST_TYPE_STANDORT_DTO);

        if (jsonList == null) {
            return Collections.emptyList();
        }

        return jsonList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Exact class comparison, so a subclass instance is never equal to a StandortModel.
        if (o == null || StandortModel.class != o.getClass()) {
            return false;
        }

        StandortModel that = (StandortModel) o;

        // externalId and the item type are not compared, so an entry and its copy made with
        // another ItemType by the cloning constructor are equal.
        if (longitude != that.longitude) {
            return false;
        }

        if (latitude != that.latitude) {
            return false;
        }

        if (!(displayName != null ? displayName.equals(that.displayName) : that.displayName == null)) {
            return false;
        }

        if (!(address != null ? address.equals(that.address) : that.address == null)) {
            return false;
        }

        if (type != that.type) {
            return false;
        }

        return status == that.status;
    }

    /**
     * Takes the part of externalId before the first '#' as an int: "000000042#00" gives 42. A null
     * externalId gives 0 through the null check, and a leading part that is not a number is logged
     * and gives 0.
     */
    public int extractStationId() {
        String[] split = StringUtils.split(externalId, '#');

        if (split == null || split.length == 0) {
            return 0;
        }

        try {
            return Integer.parseInt(split[0]);
        } catch (NumberFormatException e) {
            Log.w(TAG, "Failed to parse external id.", e);

            return 0;
        }
    }

    /**
     * Same JSON round trip as the static create(StandortModel), applied to this instance.
     */
    public StandortDto createDto() {
        String json = JsonConverter.GSON.toJson(this);
        return JsonConverter.GSON.fromJson(json, StandortDto.class);
    }

    public String getAddress() {
        return address;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExternalId() {
        return externalId;
    }

    public StandortModel.ItemType getItemType() {
        return mItemType;
    }

    public long getLatitude() {
        return latitude;
    }

    public long getLongitude() {
        return longitude;
    }

    public Status getStatus() {
        return status;
    }

    public StandortDto.Type getType() {
        return type;
    }

    /**
     * Combines exactly the fields equals compares, so equal models share a hash; each long is
     * folded as its high 32 bits xor its low 32 bits, as Long.hashCode does.
     */
    @Override
    public int hashCode() {
        int result = displayName != null ? displayName.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (int) (longitude ^ (longitude >>> 32));
        result = 31 * result + (int) (latitude ^ (latitude >>> 32));
        result = 31 * result + (status != null ? status.hashCode() : 0);

        return result;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Stores the id as given, with no check against the pattern extractStationId expects.
     */
    public void setExternalId(String sbbId) {
        externalId = sbbId;
    }

    /**
     * Locale.GERMAN fixes the formatting locale so the digits produced do not depend on the
     * device's default locale.
     */
    public void setFormattedExternalId(int id) {
        externalId = String.format(Locale.GERMAN, FORMAT_EXTERNAL_ID, id);
    }

    public void setItemType(ItemType itemType) {
        mItemType = itemType;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setType(StandortDto.Type type) {
        this.type = type;
    }

    /**
     * Constants are written to parcels by name, so renaming one breaks reading parcels that hold
     * the old name.
     */
    public enum ItemType {
        FAVORITE,
        HISTORY,
        SERVICE,
        PLACEHOLDER,
        LOCATION,
    }

    /**
     * Also parceled by name; the no-argument constructor starts every model at NORMAL.
     */
    public enum Status {
        NORMAL,
        LOADING,
        FOUND,
        NOT_FOUND,
        OFF,
        PERMISSION_DENIED
    }
}
