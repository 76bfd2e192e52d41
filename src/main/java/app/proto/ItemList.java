/*
 * Protocol buffer lite message holding one repeated field, number 1, of XmlNodeWriter messages,
 * plus unknown fields kept as raw bytes. Parsing goes through PARSER into the stream constructor,
 * which reads tags until the end of input and then freezes the list. Building goes through
 * Builder, which copies its list only when it must change a list it shares. Serialized size is
 * computed once and memoized, and writeTo emits the same items and unknown bytes that the size
 * counts.
 */
package app.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.protobuf.AbstractMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;
import kotlin.reflect.jvm.internal.impl.protobuf.Parser;

public final class ItemList extends GeneratedMessageLite
        implements MessageLiteOrBuilder {
    /**
     * Every parse, including Builder.mergeFrom, ends in the stream constructor; on failure the
     * exception carries the partly read message.
     */
    public static Parser<ItemList> PARSER = new AbstractParser<ItemList>() {
        @Override
        public ItemList parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new ItemList(input, extensionRegistry);
        }
    };
    /**
     * Shared empty message; its items list is set by the static block at the end of the class,
     * which runs after this field is created.
     */
    private static final ItemList DEFAULT_INSTANCE = new ItemList(true);
    private List<XmlNodeWriter> items;
    /**
     * Bytes of fields this message does not know, written back unchanged by writeTo.
     */
    private final ByteString unknownFields;
    /**
     * Both memo fields use -1 for not computed yet.
     */
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // Each item costs its tag, a length varint and its body. An item of 3 bytes adds 1 + 1 + 3
        // = 5, so two such items plus 4 unknown bytes give 14.
        int n = 0x0;
        for (int index = 0x0; index < this.items.size(); ++index) {
            n += CodedOutputStream.computeMessageSize(1, this.items.get(index));
        }
        n += this.unknownFields.size();
        this.memoizedSerializedSize = n;
        return n;
    }

    @Override
    public final boolean isInitialized() {
        byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        } else if (memoizedIsInitialized == 0) {
            return false;
        }
        // Nothing is checked, so the first call caches 1 and every call returns true.
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size memo for this message and, through computeMessageSize, for each item
        // before any bytes are written.
        this.getSerializedSize();
        for (int index = 0x0; index < this.items.size(); ++index) {
            output.writeMessage(1, this.items.get(index));
        }
        output.writeRawBytes(this.unknownFields);
    }

    private ItemList(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    private ItemList(boolean bl) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ByteString.EMPTY;
    }

    private ItemList(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.initFields();
        // bit 0 is set once items holds a mutable list
        int mutableBits = 0x0;
        ByteString.Output unknownFieldsOutput = ByteString.newOutput();
        // Skipped unknown fields are re-encoded here through a one-byte buffer; the stream must be
        // flushed before unknownFieldsOutput is read.
        CodedOutputStream codedOutputStream = CodedOutputStream.newInstance(unknownFieldsOutput, 0x1);
        boolean stream = false;
        while (!stream) {
            try {
                try {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            stream = true;
                            break;
                        // Tag 10 is field 1 with wire type 2, length-delimited: (1 << 3) | 2 = 10.
                        case 10:
                            // The first item replaces the empty list set by initFields with a
                            // private ArrayList; the bit stops later items from allocating again.
                            if ((mutableBits & 0x1) != 0x1) {
                                this.items = new ArrayList<>();
                                mutableBits |= 0x1;
                            }
                            this.items.add(input.readMessage(XmlNodeWriter.PARSER, extensionRegistry));
                            break;
                        default:
                            // parseUnknownField stores the field in the unknown-field buffer and
                            // returns true; false ends parsing.
                            if (this.parseUnknownField(input, codedOutputStream, extensionRegistry, tag)) {
                                break;
                            }
                            stream = true;
                            break;
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Attaching this partial message lets Builder.mergeFrom still merge what was
                    // read before the error.
                    throw e.setUnfinishedMessage(this);
                } catch (IOException ex) {
                    throw new InvalidProtocolBufferException(ex.getMessage()).setUnfinishedMessage(this);
                }
            } catch (Throwable t) {
                // On any failure the message is still finished, with its list frozen and unknown
                // bytes captured, before the exception is rethrown, so the attached partial
                // message is consistent.
                if ((mutableBits & 0x1) == 0x1) {
                    this.items = Collections.unmodifiableList(this.items);
                }
                try {
                    codedOutputStream.flush();
                } catch (IOException ignored) {
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }
                this.makeExtensionsImmutable();
                throw t;
            }
        }
        // Normal end of input: the same finishing steps as the failure path.
        if ((mutableBits & 0x1) == 0x1) {
            this.items = Collections.unmodifiableList(this.items);
        }
        try {
            codedOutputStream.flush();
        } catch (IOException ignored) {
        } finally {
            this.unknownFields = unknownFieldsOutput.toByteString();
        }
        this.makeExtensionsImmutable();
    }

    public static Builder newBuilderFrom(ItemList list) {
        return newBuilder().mergeFrom(list);
    }

    public static ItemList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void initFields() {
        this.items = Collections.emptyList();
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Builder toBuilder() {
        return newBuilderFrom(this);
    }

    @Override
    public Parser<ItemList> getParserForType() {
        return PARSER;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public List<XmlNodeWriter> getItemList() {
        return this.items;
    }

    static {
        // Runs after DEFAULT_INSTANCE is created, giving it an empty items list.
        DEFAULT_INSTANCE.initFields();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ItemList, Builder>
            implements MessageLiteOrBuilder {
        /**
         * Bit 0 set means items is an ArrayList this builder owns and may change. Clear means
         * items may be shared with a message or be Collections.emptyList, and must be copied
         * before any change.
         */
        private int bitField;
        private List<XmlNodeWriter> items;

        private Builder() {
            this.items = Collections.emptyList();
            this.maybeForceBuilderInitialization();
        }

        private static Builder create() {
            return new Builder();
        }

        private void maybeForceBuilderInitialization() {
        }

        @Override
        public Builder clone() {
            // buildPartial freezes this builder's list, so afterwards both builders share it
            // read-only and each copies it on its next change.
            return create().mergeFrom(this.buildPartial());
        }

        private void ensureItemsMutable() {
            // The first change after a build or after adopting a list copies it; later changes
            // reuse that copy.
            if ((this.bitField & 0x1) != 0x1) {
                this.items = new ArrayList<>(this.items);
                this.bitField |= 0x1;
            }
        }

        @Override
        public ItemList build() {
            final ItemList buildPartial = this.buildPartial();
            // isInitialized always returns true here, so this branch is never taken.
            if (!buildPartial.isInitialized()) {
                throw AbstractMessageLite.Builder.newUninitializedMessageException(buildPartial);
            }
            return buildPartial;
        }

        public ItemList buildPartial() {
            final ItemList list = new ItemList(this);
            // Gives the message a read-only view and clears bit 0, so later builder edits go to a
            // fresh copy and never reach the built message.
            if ((this.bitField & 0x1) == 0x1) {
                this.items = Collections.unmodifiableList(this.items);
                this.bitField &= 0xFFFFFFFE;
            }
            list.items = this.items;
            return list;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            ItemList list = null;
            try {
                list = PARSER.parsePartialFrom(input, extensionRegistry);
                // On success the finally block merges the parsed message before this value is
                // returned.
                return this;
            } catch (InvalidProtocolBufferException ex) {
                // On a parse error the partial message is merged into this builder, and then the
                // error is rethrown.
                list = (ItemList) ex.getUnfinishedMessage();
                throw ex;
            } finally {
                if (list != null) {
                    this.mergeFrom(list);
                }
            }
        }

        @Override
        public Builder mergeFrom(ItemList list) {
            // The default instance has no items and no unknown fields, so merging it is skipped.
            if (list == ItemList.getDefaultInstance()) {
                return this;
            }
            if (!list.items.isEmpty()) {
                if (this.items.isEmpty()) {
                    // An empty builder adopts the other list without copying and clears bit 0, so
                    // a later change copies it first. A non-empty builder copies and appends, e.g.
                    // 2 items merged with 3 gives 5 in order.
                    this.items = list.items;
                    this.bitField &= 0xFFFFFFFE;
                } else {
                    this.ensureItemsMutable();
                    this.items.addAll(list.items);
                }
            }
            // The incoming unknown bytes are appended after the existing ones.
            this.setUnknownFields(this.getUnknownFields().concat(list.unknownFields));
            return this;
        }
    }
}
