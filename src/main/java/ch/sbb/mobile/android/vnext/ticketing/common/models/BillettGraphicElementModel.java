/*
 * Holds one graphic element of a ticket: a type, an option, a Base64 payload and an optional size.
 * It is passed between Android components as a Parcelable. generateScaledQrCodeImage decodes the
 * payload into a Bitmap and enlarges it by a whole-number factor to suit the space available.
 * Parceling writes and reads the five fields in the same order.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class BillettGraphicElementModel implements Parcelable {
    private String type;
    private String option;
    private String payload;
    private Integer height;
    private Integer width;

    public BillettGraphicElementModel(String type, String option, String payload, Integer height, Integer width) {
        this.type = type;
        this.option = option;
        this.payload = payload;
        this.height = height;
        this.width = width;
    }

    /**
     * <p>Generates a {@link Bitmap} image with the Billetts QRCode.</p>
     * <ul>
     *     <li>if no Payload was found - <strong>null</strong></li>
     *     <li>otherwise the Base64 decoded Payload, scaled by the biggest whole factor (at least 1)
     *     that fits into the destination size</li>
     * </ul>
     * @param destinationWidth available width
     * @param destinationHeight available height
     * @return {@link Bitmap} with the Billetts QRCode or <strong>null</strong> if it could not be decoded or scaled
     */
    public Bitmap generateScaledQrCodeImage(float destinationWidth, float destinationHeight) {
        if (payload == null) {
            return null;
        }

        Bitmap qrCodeImageAsBitmap = null;
        try {
            // Gives the decoder a 16 KiB scratch buffer for this call.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = new byte[1024 * 16];
            options.inPurgeable = true;
            byte[] decodedString = Base64.decode(payload, Base64.NO_WRAP);
            // decodeByteArray returns null when the bytes are not a supported image, and the
            // method then returns null.
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
            if (decodedBitmap != null) {
                int imageWidth = decodedBitmap.getWidth();
                int imageHeight = decodedBitmap.getHeight();

                // Example: a 90×90 image in a 300×200 area gives floor(200/90)=2 vertically and
                // floor(300/90)=3 horizontally. The smaller factor, 2, keeps both sides inside the
                // area and gives 180×180. Using one factor for both axes keeps the aspect ratio.
                int wantedScalingV = (int) Math.floor(destinationHeight / imageHeight);
                int wantedScalingH = (int) Math.floor(destinationWidth / imageWidth);
                int toUseScaling = Math.min(wantedScalingV, wantedScalingH);
                // An image larger than the area would give factor 0, which cannot produce a
                // bitmap. Raising the factor to 1 keeps the original size, which may then exceed
                // the destination.
                toUseScaling = Math.max(toUseScaling, 1);
                // Filtering is off, so each source pixel becomes a sharp square block and the QR
                // module edges stay crisp instead of blurring.
                qrCodeImageAsBitmap = Bitmap.createScaledBitmap(decodedBitmap,
                        imageWidth * toUseScaling,
                        imageHeight * toUseScaling,
                        false);
            }
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught here; after it the method returns null.
            e.printStackTrace();
        }

        return qrCodeImageAsBitmap;
    }

    public Integer getHeight() {
        return height;
    }

    public String getOption() {
        return option;
    }

    public String getPayload() {
        return payload;
    }

    public String getType() {
        return type;
    }

    public Integer getWidth() {
        return width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    // ***********
    // *PARCELING
    // ***********
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.option);
        dest.writeString(this.payload);
        // writeValue is used for the Integer sizes because it can record null, which writeInt
        // cannot. The Parcel constructor reads them with readValue in the same order.
        dest.writeValue(this.height);
        dest.writeValue(this.width);
    }

    public BillettGraphicElementModel(Parcel in) {
        this.type = in.readString();
        this.option = in.readString();
        this.payload = in.readString();
        // readValue returns the Integer or null exactly as writeValue stored it, so a missing size
        // stays null.
        this.height = (Integer) in.readValue(Integer.class.getClassLoader());
        this.width = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<BillettGraphicElementModel> CREATOR = new Creator<BillettGraphicElementModel>() {
        @Override
        public BillettGraphicElementModel createFromParcel(Parcel source) {
            return new BillettGraphicElementModel(source);
        }

        @Override
        public BillettGraphicElementModel[] newArray(int size) {
            return new BillettGraphicElementModel[size];
        }
    };
}
