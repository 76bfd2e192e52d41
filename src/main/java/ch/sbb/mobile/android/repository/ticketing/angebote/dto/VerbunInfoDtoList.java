/*
 * Wraps a list of VerbundInfoDto entries in one object with no-argument and all-argument
 * constructors.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class VerbunInfoDtoList {

    private List<VerbundInfoDto> verbunds;

}
