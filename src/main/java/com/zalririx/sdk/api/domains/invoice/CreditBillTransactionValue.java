/*
 * Immutable value holding every field of a credit bill transaction, with null checks on
 * construction, field-by-field equality and hashing, and a toString that lists each field.
 * Equality is checked against any CreditBillTransaction through its accessors, so an instance of
 * another implementation can equal this one. openedAt and settledAt are the only fields allowed to
 * be null. equals and hashCode handle those two with null-aware branches and dereference every
 * other field directly. The type is not stored here; it comes from the fixed field in
 * CreditBillTransaction.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.gson.annotations.SerializedName;

import com.zalririx.sdk.api.domains.ISO8601Date;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.user.payment.BillingAccount;

/**
 * Abstract and package-private, so instances come only from subclasses in this package.
 */
abstract class CreditBillTransactionValue extends CreditBillTransaction {
    private final String id;
    private final String externalId;
    private final String userId;
    private final String currency;
    private final Money amount;
    private final String community;
    private final Instant createdAt;
    /**
     * openedAt and settledAt are the only optional fields and may hold null.
     */
    private final Instant openedAt;
    private final Instant settledAt;
    private final Status status;
    private final BillingAccount billingAccount;
    private final String comment;
    private final String createdBy;
    private final String invoiceId;
    private final ISO8601Date date;

    /**
     * Checks the arguments in parameter order and throws NullPointerException naming the first
     * null one; openedAt and settledAt are stored without any check.
     */
    CreditBillTransactionValue(String id, String externalId, String userId, String currency, Money amount, String community, Instant createdAt, Instant openedAt, Instant settledAt, Status status, BillingAccount billingAccount, String comment, String createdBy, String invoiceId, ISO8601Date date) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (externalId == null) {
            throw new NullPointerException("Null externalId");
        }
        this.externalId = externalId;
        if (userId == null) {
            throw new NullPointerException("Null userId");
        }
        this.userId = userId;
        if (currency == null) {
            throw new NullPointerException("Null currency");
        }
        this.currency = currency;
        if (amount == null) {
            throw new NullPointerException("Null amount");
        }
        this.amount = amount;
        if (community == null) {
            throw new NullPointerException("Null community");
        }
        this.community = community;
        if (createdAt == null) {
            throw new NullPointerException("Null createdAt");
        }
        this.createdAt = createdAt;
        this.openedAt = openedAt;
        this.settledAt = settledAt;
        if (status == null) {
            throw new NullPointerException("Null status");
        }
        this.status = status;
        if (billingAccount == null) {
            throw new NullPointerException("Null billingAccount");
        }
        this.billingAccount = billingAccount;
        if (comment == null) {
            throw new NullPointerException("Null comment");
        }
        this.comment = comment;
        if (createdBy == null) {
            throw new NullPointerException("Null createdBy");
        }
        this.createdBy = createdBy;
        if (invoiceId == null) {
            throw new NullPointerException("Null invoiceId");
        }
        this.invoiceId = invoiceId;
        if (date == null) {
            throw new NullPointerException("Null date");
        }
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CreditBillTransaction) {
            CreditBillTransaction that = (CreditBillTransaction) o;
            // Fields are compared in constructor order and the chain stops at the first mismatch.
            // openedAt and settledAt count as equal when both sides are null. type() is not part
            // of the comparison.
            return id.equals(that.id())
                    && externalId.equals(that.externalId())
                    && userId.equals(that.userId())
                    && currency.equals(that.currency())
                    && amount.equals(that.amount())
                    && community.equals(that.community())
                    && createdAt.equals(that.createdAt())
                    && (openedAt == null ? that.openedAt() == null : openedAt.equals(that.openedAt()))
                    && (settledAt == null ? that.settledAt() == null : settledAt.equals(that.settledAt()))
                    && status.equals(that.status())
                    && billingAccount.equals(that.billingAccount())
                    && comment.equals(that.comment())
                    && createdBy.equals(that.createdBy())
                    && invoiceId.equals(that.invoiceId())
                    && date.equals(that.date());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in the order equals uses, multiplies by 1000003 and then
        // XORs in that field's hash, letting int overflow wrap. After the first field the value is
        // 1000003 ^ id.hashCode().
        int hash = 1;
        hash *= 1000003;
        hash ^= id.hashCode();
        hash *= 1000003;
        hash ^= externalId.hashCode();
        hash *= 1000003;
        hash ^= userId.hashCode();
        hash *= 1000003;
        hash ^= currency.hashCode();
        hash *= 1000003;
        hash ^= amount.hashCode();
        hash *= 1000003;
        hash ^= community.hashCode();
        hash *= 1000003;
        hash ^= createdAt.hashCode();
        hash *= 1000003;
        // A null openedAt or settledAt contributes 0, which matches equals treating two nulls as
        // equal.
        hash ^= (openedAt == null) ? 0 : openedAt.hashCode();
        hash *= 1000003;
        hash ^= (settledAt == null) ? 0 : settledAt.hashCode();
        hash *= 1000003;
        hash ^= status.hashCode();
        hash *= 1000003;
        hash ^= billingAccount.hashCode();
        hash *= 1000003;
        hash ^= comment.hashCode();
        hash *= 1000003;
        hash ^= createdBy.hashCode();
        hash *= 1000003;
        hash ^= invoiceId.hashCode();
        hash *= 1000003;
        hash ^= date.hashCode();
        return hash;
    }

    @Override
    public Money amount() {
        return amount;
    }

    @Override
    public BillingAccount billingAccount() {
        return billingAccount;
    }

    /**
     * The SerializedName annotations on comment, createdBy, invoiceId and date repeat the names
     * declared on CreditBillTransaction.
     */
    @Override
    @SerializedName("comment")
    public String comment() {
        return comment;
    }

    @Override
    public String community() {
        return community;
    }

    @Override
    public Instant createdAt() {
        return createdAt;
    }

    @Override
    @SerializedName("createdBy")
    public String createdBy() {
        return createdBy;
    }

    @Override
    public String currency() {
        return currency;
    }

    /**
     * Serialized under the name transactionDate rather than date, matching the abstract
     * declaration.
     */
    @Override
    @SerializedName("transactionDate")
    public ISO8601Date date() {
        return date;
    }

    @Override
    public String externalId() {
        return externalId;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    @SerializedName("invoiceId")
    public String invoiceId() {
        return invoiceId;
    }

    @Override
    public Instant openedAt() {
        return openedAt;
    }

    @Override
    public Instant settledAt() {
        return settledAt;
    }

    @Override
    public Status status() {
        return status;
    }

    @Override
    public String toString() {
        // Prints a missing instant as "null"; the type is not included.
        return "CreditBillTransaction{id=" + id + ", externalId=" + externalId + ", userId=" + userId + ", currency=" + currency + ", amount="
                + amount + ", community=" + community + ", createdAt=" + createdAt + ", openedAt=" + openedAt + ", settledAt=" + settledAt + ", status=" + status
                + ", billingAccount=" + billingAccount + ", comment=" + comment + ", createdBy=" + createdBy + ", invoiceId=" + invoiceId + ", date=" + date
                + "}";
    }

    @Override
    public String userId() {
        return userId;
    }

}
