/*
 * Concrete credit bill transaction plus the Gson TypeAdapter that moves its fifteen values to and
 * from a flat JSON object. write puts each value under a fixed key and hands it to an adapter
 * looked up by type from the supplied Gson. read reverses this: it matches the same keys into
 * locals and passes them in one constructor call. All String fields share one cached delegate and
 * the three Instant fields share another, so the first field of a type to be reached fills the
 * cache for the rest. Keys must stay the same in both methods.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.ISO8601Date;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.user.payment.BillingAccount;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Concrete value built by the nested Gson adapter; all arguments go straight to the superclass
 * constructor, whose null rules apply.
 */
final class CreditBillTransactionImpl extends CreditBillTransactionValue {

  /**
   * read passes its locals by position. Reordering these parameters without reordering that call
   * would silently swap values of the same type, for example id and externalId, which are both
   * String.
   */
  CreditBillTransactionImpl(
      String _id,
      String _externalId,
      String _userId,
      String _currency,
      Money _amount,
      String _community,
      Instant _createdAt,
      Instant _openedAt,
      Instant _settledAt,
      Transaction.Status _status,
      BillingAccount _billingAccount,
      String _comment,
      String _createdBy,
      String _invoiceId,
      ISO8601Date _date) {
      super(
            _id,
            _externalId,
            _userId,
            _currency,
            _amount,
            _community,
            _createdAt,
            _openedAt,
            _settledAt,
            _status,
            _billingAccount,
            _comment,
            _createdBy,
            _invoiceId,
            _date);
  }
  /**
   * Gson adapter for CreditBillTransaction that writes and reads fields by fixed JSON names.
   */
  static final class CreditBillTransactionTypeAdapter extends TypeAdapter<CreditBillTransaction> {
    /**
     * Every delegate adapter comes from this Gson, so the adapters it has for Money, Instant,
     * Transaction.Status, BillingAccount and ISO8601Date decide the JSON form of those fields.
     */
    private final Gson gson;
    /**
     * Delegate adapters are looked up lazily on first use and cached; volatile lets other threads
     * see a cached one, and a race only repeats the lookup.
     */
    private volatile TypeAdapter<String> string_adapter;
    /**
     * Used by amount alone.
     */
    private volatile TypeAdapter<Money> money_adapter;
    /**
     * One adapter serves createdAt, openedAt and settledAt.
     */
    private volatile TypeAdapter<Instant> instant_adapter;
    /**
     * The JSON spelling of status values comes from the adapter Gson supplies for
     * Transaction.Status.
     */
    private volatile TypeAdapter<Transaction.Status> status_adapter;
    /**
     * Used by billingAccount alone; its value is written as whatever that adapter produces.
     */
    private volatile TypeAdapter<BillingAccount> billingAccount_adapter;
    /**
     * Used by date alone, under the key "transactionDate".
     */
    private volatile TypeAdapter<ISO8601Date> iSO8601Date_adapter;

    CreditBillTransactionTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, CreditBillTransaction object) throws IOException {
      // A null transaction is written as a JSON null, not as an empty object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Every field is always written, with null values written as explicit JSON nulls.
      jsonWriter.beginObject();
      // Example round trip: writing a transaction with only id "t1" set gives all fifteen keys,
      // fourteen of them null. Reading that JSON skips the nulls and rebuilds a transaction with
      // only id set. Key order follows the getters, and read matches by name, so order does not
      // matter.
      jsonWriter.name("id");
      if (object.id() == null) {
        jsonWriter.nullValue();
      } else {
        // The volatile field is read once into a local, so the null check and the write use the
        // same adapter even if another thread fills the field in between.
        TypeAdapter<String> string_adapter = this.string_adapter;
        // Whichever String field is handled first, in write or in read, fills the shared cache,
        // and every other String field reuses it.
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.id());
      }
      // externalId, userId and currency repeat the id pattern: an explicit null, otherwise the
      // shared String adapter.
      jsonWriter.name("externalId");
      if (object.externalId() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.externalId());
      }
      jsonWriter.name("userId");
      if (object.userId() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.userId());
      }
      jsonWriter.name("currency");
      if (object.currency() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.currency());
      }
      // amount may come out as a nested value, depending on the Money adapter.
      jsonWriter.name("amount");
      if (object.amount() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Money> money_adapter = this.money_adapter;
        if (money_adapter == null) {
          this.money_adapter = money_adapter = gson.getAdapter(Money.class);
        }
        money_adapter.write(jsonWriter, object.amount());
      }
      jsonWriter.name("community");
      if (object.community() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.community());
      }
      // The three timestamps that follow all share the Instant adapter.
      jsonWriter.name("createdAt");
      if (object.createdAt() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Instant> instant_adapter = this.instant_adapter;
        if (instant_adapter == null) {
          this.instant_adapter = instant_adapter = gson.getAdapter(Instant.class);
        }
        instant_adapter.write(jsonWriter, object.createdAt());
      }
      jsonWriter.name("openedAt");
      if (object.openedAt() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Instant> instant_adapter = this.instant_adapter;
        if (instant_adapter == null) {
          this.instant_adapter = instant_adapter = gson.getAdapter(Instant.class);
        }
        instant_adapter.write(jsonWriter, object.openedAt());
      }
      jsonWriter.name("settledAt");
      if (object.settledAt() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Instant> instant_adapter = this.instant_adapter;
        if (instant_adapter == null) {
          this.instant_adapter = instant_adapter = gson.getAdapter(Instant.class);
        }
        instant_adapter.write(jsonWriter, object.settledAt());
      }
      // Written through the Status adapter; a null status still writes its key.
      jsonWriter.name("status");
      if (object.status() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Transaction.Status> status_adapter = this.status_adapter;
        if (status_adapter == null) {
          this.status_adapter = status_adapter = gson.getAdapter(Transaction.Status.class);
        }
        status_adapter.write(jsonWriter, object.status());
      }
      // The nested billing account is written by the BillingAccount adapter or as an explicit
      // null.
      jsonWriter.name("billingAccount");
      if (object.billingAccount() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<BillingAccount> billingAccount_adapter = this.billingAccount_adapter;
        if (billingAccount_adapter == null) {
          this.billingAccount_adapter = billingAccount_adapter = gson.getAdapter(BillingAccount.class);
        }
        billingAccount_adapter.write(jsonWriter, object.billingAccount());
      }
      // comment, createdBy and invoiceId follow the same String pattern as id.
      jsonWriter.name("comment");
      if (object.comment() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.comment());
      }
      jsonWriter.name("createdBy");
      if (object.createdBy() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.createdBy());
      }
      jsonWriter.name("invoiceId");
      if (object.invoiceId() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.invoiceId());
      }
      // The date() value goes under the JSON name "transactionDate"; read uses the same name, so
      // both must change together.
      jsonWriter.name("transactionDate");
      // Example: a transaction whose date() is null writes "transactionDate": null, and read then
      // treats that value as absent.
      if (object.date() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<ISO8601Date> iSO8601Date_adapter = this.iSO8601Date_adapter;
        if (iSO8601Date_adapter == null) {
          this.iSO8601Date_adapter = iSO8601Date_adapter = gson.getAdapter(ISO8601Date.class);
        }
        iSO8601Date_adapter.write(jsonWriter, object.date());
      }
      // Closes the object after exactly fifteen name and value pairs, nulls included.
      jsonWriter.endObject();
    }

    @Override
    public CreditBillTransaction read(JsonReader jsonReader) throws IOException {
      // A JSON null reads back as a null transaction, mirroring write.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      // beginObject throws IllegalStateException when the value is neither null nor an object, for
      // example an array.
      jsonReader.beginObject();
      // Fields missing from the JSON stay null and are passed to the constructor as null.
      String id = null;
      String externalId = null;
      String userId = null;
      String currency = null;
      Money amount = null;
      String community = null;
      Instant createdAt = null;
      Instant openedAt = null;
      Instant settledAt = null;
      Transaction.Status status = null;
      BillingAccount billingAccount = null;
      String comment = null;
      String createdBy = null;
      String invoiceId = null;
      ISO8601Date date = null;
      // Members are handled in whatever order they arrive; each case reads one value and moves on
      // to the next name.
      while (jsonReader.hasNext()) {
        // Names match exactly and case-sensitively, so "Id" is treated as unknown and skipped.
        String _name = jsonReader.nextName();
        // JSON nulls are skipped and leave the field unset
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // A repeated name overwrites the earlier value, so the last occurrence wins.
        switch (_name) {
          case "id": {
            // Same single volatile read into a local as in write; every String case shares this
            // one cache.
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            id = string_adapter.read(jsonReader);
            // continue prevents fall-through into default, which would otherwise skip the next
            // member's value.
            continue;
          }
          case "externalId": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            externalId = string_adapter.read(jsonReader);
            continue;
          }
          case "userId": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            userId = string_adapter.read(jsonReader);
            continue;
          }
          case "currency": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            currency = string_adapter.read(jsonReader);
            continue;
          }
          // The Money adapter reads whatever shape it writes, nested or not.
          case "amount": {
            TypeAdapter<Money> money_adapter = this.money_adapter;
            if (money_adapter == null) {
              this.money_adapter = money_adapter = gson.getAdapter(Money.class);
            }
            amount = money_adapter.read(jsonReader);
            continue;
          }
          case "community": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            community = string_adapter.read(jsonReader);
            continue;
          }
          // createdAt, openedAt and settledAt all go through the shared Instant adapter.
          case "createdAt": {
            TypeAdapter<Instant> instant_adapter = this.instant_adapter;
            if (instant_adapter == null) {
              this.instant_adapter = instant_adapter = gson.getAdapter(Instant.class);
            }
            createdAt = instant_adapter.read(jsonReader);
            continue;
          }
          case "openedAt": {
            TypeAdapter<Instant> instant_adapter = this.instant_adapter;
            if (instant_adapter == null) {
              this.instant_adapter = instant_adapter = gson.getAdapter(Instant.class);
            }
            openedAt = instant_adapter.read(jsonReader);
            continue;
          }
          case "settledAt": {
            TypeAdapter<Instant> instant_adapter = this.instant_adapter;
            if (instant_adapter == null) {
              this.instant_adapter = instant_adapter = gson.getAdapter(Instant.class);
            }
            settledAt = instant_adapter.read(jsonReader);
            continue;
          }
          // A status the Status adapter cannot map is handled, or rejected, by that adapter.
          case "status": {
            TypeAdapter<Transaction.Status> status_adapter = this.status_adapter;
            if (status_adapter == null) {
              this.status_adapter = status_adapter = gson.getAdapter(Transaction.Status.class);
            }
            status = status_adapter.read(jsonReader);
            continue;
          }
          // The nested billing account is read by its own adapter.
          case "billingAccount": {
            TypeAdapter<BillingAccount> billingAccount_adapter = this.billingAccount_adapter;
            if (billingAccount_adapter == null) {
              this.billingAccount_adapter = billingAccount_adapter = gson.getAdapter(BillingAccount.class);
            }
            billingAccount = billingAccount_adapter.read(jsonReader);
            continue;
          }
          case "comment": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            comment = string_adapter.read(jsonReader);
            continue;
          }
          case "createdBy": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            createdBy = string_adapter.read(jsonReader);
            continue;
          }
          case "invoiceId": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            invoiceId = string_adapter.read(jsonReader);
            continue;
          }
          // Only the key "transactionDate" fills date; a member named "date" is unknown and
          // skipped.
          case "transactionDate": {
            TypeAdapter<ISO8601Date> iSO8601Date_adapter = this.iSO8601Date_adapter;
            if (iSO8601Date_adapter == null) {
              this.iSO8601Date_adapter = iSO8601Date_adapter = gson.getAdapter(ISO8601Date.class);
            }
            date = iSO8601Date_adapter.read(jsonReader);
            continue;
          }
          // Unknown names are skipped, so extra fields in the input do not fail the read.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Construction happens only after endObject, so a malformed or unterminated object throws
      // before any value is built.
      return new CreditBillTransactionImpl(
          id,
          externalId,
          userId,
          currency,
          amount,
          community,
          createdAt,
          openedAt,
          settledAt,
          status,
          billingAccount,
          comment,
          createdBy,
          invoiceId,
          date);
    }

    @Override
    public String toString() {
      // Returns a fixed label that includes no field values.
      return new StringBuilder("TypeAdapter(").append("CreditBillTransaction").append(")").toString();
    }
  }
}
