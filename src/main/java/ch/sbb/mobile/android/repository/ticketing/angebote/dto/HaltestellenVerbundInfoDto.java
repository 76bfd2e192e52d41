/*
 * Wraps a list of HaltestelleVerbundInfoDto in one object. The list starts empty and the getter
 * returns it directly, so entries added through it stay in this wrapper.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.util.ArrayList;
import java.util.List;

public class HaltestellenVerbundInfoDto {


    private List<HaltestelleVerbundInfoDto> haltestellenVerbundInfo = new ArrayList<>();

    public List<HaltestelleVerbundInfoDto> getHaltestellenVerbundInfo() {
        return haltestellenVerbundInfo;
    }

    public void setHaltestellenVerbundInfo(List<HaltestelleVerbundInfoDto> haltestellenVerbundInfo) {
        this.haltestellenVerbundInfo = haltestellenVerbundInfo;
    }
}
