/*
 * Mutable bean holding a contract's id and name with plain accessors; both are null until set or
 * filled by deserialization.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

/**
 * A business contract as the legacy B2B service answers it.
 */
public class ContractDto {

    private String contractId;
    private String name;

    public String getContractId() {
        return contractId;
    }

    public String getName() {
        return name;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
