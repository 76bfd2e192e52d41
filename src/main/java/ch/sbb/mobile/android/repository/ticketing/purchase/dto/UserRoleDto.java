/*
 * Describes one role: a role id, an organization name, the contracts and payment methods available
 * under it, and the payment method registration info. The two lists are created empty on first
 * read when null. registrationInfo and roleId stay null until set. No setter for organizationName
 * is shown.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

import ch.sbb.mobile.android.vnext.common.dto.ContractDto;

import java.util.ArrayList;
import java.util.List;

public class UserRoleDto {

    /**
     * This is the ContractDto from the common package, not the same-package ContractDto that
     * ContractDetailDto extends.
     */
    private List<ContractDto> contracts;

    private String organizationName;
    private List<ZahlungsmittelDto> paymentMethods;
    private PaymentMethodRegistrationInfoDto registrationInfo;
    private String roleId;

    public List<ContractDto> getContracts() {
        // Same lazy pattern as getPaymentMethods: a null field becomes a stored empty list, so the
        // result is never null.
        if (contracts == null) {
            contracts = new ArrayList<>();
        }
        return contracts;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public List<ZahlungsmittelDto> getPaymentMethods() {
        if (paymentMethods == null) {
            paymentMethods = new ArrayList<>();
        }
        return paymentMethods;
    }

    public PaymentMethodRegistrationInfoDto getRegistrationInfo() {
        return registrationInfo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setContracts(List<ContractDto> contracts) {
        this.contracts = contracts;
    }

    public void setPaymentMethods(List<ZahlungsmittelDto> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setRegistrationInfo(PaymentMethodRegistrationInfoDto registrationInfo) {
        this.registrationInfo = registrationInfo;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

}
