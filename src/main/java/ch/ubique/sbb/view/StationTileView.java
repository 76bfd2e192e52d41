/*
 * Renders one station tile. LocationTileDescription carries the tile's data: name, location,
 * packed station data, picture bytes, layout, type and ids. It also holds a reference to its view,
 * set by every StationTileView constructor, so its setters for name, picture and type can update
 * the view directly. setupView inflates the layout the description names. PHOTO shows the picture
 * or a color derived from the location name, while SIMPLE shows an icon and background chosen by
 * type.
 */
package ch.ubique.sbb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ubique.sbb.Drawables;
import ch.ubique.sbb.Ids;
import ch.ubique.sbb.Layouts;
import ch.ubique.sbb.ValueArrays;

import java.util.Arrays;

public class StationTileView extends Tile {

    public static class LocationTileDescription extends Tile.Description {

        /**
         * Used by both createLocationData and setStationData; split reads it as a regex, but it
         * has no special characters, so it matches literally.
         */
        private static final String ID_SEP = " ; ";

        private String station;
        private String stationIdSbb;
        private String stationData;
        private String typeSbb;
        private byte[] picture;
        private TileLayout layout;
        private TileType type;
        private String name;
        private long id;
        private long lastUpdate;
        private long latitude;
        private long longitude;

        public LocationTileDescription(String name, String station, String stationData,
                                       byte[] picture, TileLayout layout, TileType type,
                                       long id) {
            this.name = name;
            this.station = station;
            this.picture = picture;
            this.layout = layout;
            this.type = type;
            this.id = id;
            setStationData(stationData);
        }

        /**
         * transient keeps the view out of serialization; it stays null until a StationTileView is
         * built with this description, so setName, setPicture and setType need that view to exist
         * first.
         */
        private transient StationTileView tileView;

        private void setTileView(StationTileView view) {
            tileView = view;
        }

        public enum TileLayout {
            PHOTO(Layouts.viadi_homescreen_tile_photo),
            SIMPLE(Layouts.viadi_homescreen_tile_simple);

            private final int layoutResId;

            TileLayout(int layoutResId) {
                this.layoutResId = layoutResId;
            }

            public int getResId() {
                return layoutResId;
            }
        }

        public enum TileType {
            STATION,
            OTHER_DEPARTURE,
            OTHER_ARRIVAL,
            HISTORY,
            NEARBY
        }

        /**
         * For example ("A", "12", 47, 8) gives "A ; 12 ; 47 ; 8", which setStationData splits back
         * into its four parts.
         */
        public static String createLocationData(String type, String id, long latitude, long longitude) {
            return type + ID_SEP + id + ID_SEP + latitude + ID_SEP + longitude;
        }

        /**
         * @return the id
         */
        public long getId() {
            return id;
        }

        /**
         * @return the lastUpdate
         */
        public long getLastUpdate() {
            return lastUpdate;
        }

        public long getLatitude() {
            return latitude;
        }

        /**
         * @return the layout
         */
        public TileLayout getLayout() {
            return layout;
        }

        /**
         * @return the station
         */
        public String getLocation() {
            return station;
        }

        public long getLongitude() {
            return longitude;
        }

        public String getName() {
            return name;
        }

        /**
         * @return the picture
         */
        public Bitmap getPicture() {
            if (picture == null) {
                return null;
            }
            return BitmapFactory.decodeByteArray(picture, 0, picture.length);
        }

        /**
         * @return the picture
         */
        public byte[] getPictureBlob() {
            return picture;
        }

        public String getStationData() {
            return stationData;
        }

        public String getStationIdSbb() {
            return stationIdSbb;
        }

        /**
         * @return the type
         */
        public TileType getType() {
            // A null type reads as STATION.
            return type == null ? TileType.STATION : type;
        }

        public String getTypeSbb() {
            return typeSbb;
        }

        /**
         * @param id
         *            the id to set
         */
        public void setId(long id) {
            this.id = id;
        }

        /**
         * @param lastUpdate
         *            the lastUpdate to set
         */
        public void setLastUpdate(long lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        /**
         * @param layout
         *            the layout to set
         */
        public void setLayout(TileLayout layout) {
            this.layout = layout;
        }

        /**
         * @param station
         *            the station to set
         */
        public void setLocation(String station) {
            this.station = station;
        }

        public void setName(String name) {
            this.name = name;
            // The title is updated immediately, and an empty or null name hides it.
            tileView.setTitle(name);
            tileView.invalidateView();
            tileView.refresh();
        }

        /**
         * @param picture
         *            the picture to set
         */
        public void setPicture(byte[] picture) {
            this.picture = picture;

            // The new bytes are decoded again, and null bytes give a null bitmap, which clears the
            // image.
            tileView.imageView.setImageBitmap(getPicture());
            tileView.invalidateView();
            tileView.refresh();
        }

        /**
         * @param stationData
         *            the station data to set
         */
        public void setStationData(String stationData) {
            // Without a separator, stationIdSbb is the whole string and typeSbb stays "s"; null
            // data leaves stationIdSbb null.
            this.stationData = stationData;
            this.stationIdSbb = stationData;
            this.typeSbb = "s";
            if (this.stationData != null){
                String[] split = stationData.split(ID_SEP);
                Log.d("id split",Arrays.toString(split));
                // "A ; 12 ; 47 ; 8" gives typeSbb A, stationIdSbb 12, latitude 47 and longitude 8,
                // while "A ; 12" leaves the coordinates unchanged; coordinates that are not
                // numbers make parseLong throw.
                if (split.length >=2) {
                    this.typeSbb = split[0];
                    this.stationIdSbb = split[1];
                    if (split.length >= 4) {
                        this.latitude = Long.parseLong(split[2]);
                        this.longitude = Long.parseLong(split[3]);
                    }
                }
            }
        }

        public void setType(TileType type) {
            this.type = type;
            // The whole view is rebuilt because the type picks the icon and background in the
            // SIMPLE layout.
            tileView.setupView();
        }

        private static final long serialVersionUID = 1L;
    }

    private TextView titleView;
    private ImageView imageView;

    public StationTileView(TileGrid<? extends Tile> parent, LocationTileDescription desc) {
        super(parent, desc);
        desc.setTileView(this);
    }

    public LocationTileDescription getLocationDescription() {
        return (LocationTileDescription) super.getDescription();
    }

    @Override
    protected void setupView() {
        final LocationTileDescription desc = getLocationDescription();

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The description's layout chooses the resource, so PHOTO and SIMPLE tiles have different
        // view trees, and the layout must not be null.
        view = inflater.inflate(desc.getLayout().getResId(), null);

        titleView = (TextView) view.findViewById(Ids.tile_title);

        imageView = (ImageView) view.findViewById(Ids.tile_image);

        switch (desc.getLayout()) {
            case PHOTO:
                Bitmap pic = desc.getPicture();

                if (pic != null) {
                    imageView.setImageBitmap(pic);
                }
                else {
                    // no picture: colored background chosen from the location name
                    titleView.setBackgroundColor(0);
                    final int[] tileBgs = inflater.getContext()
                            .getResources()
                            .getIntArray(ValueArrays.viadi_tile_colors);
                    // The index is |hash| / 3 modulo the number of colors, so a hash of -10 with
                    // four colors gives 10 / 3 = 3 and 3 % 4 = 3; the same location name always
                    // gets the same color, and the location must not be null.
                    imageView.setBackgroundColor(tileBgs[Math.abs(desc.getLocation().hashCode()) / 3 % tileBgs.length]);
                }
                break;

            case SIMPLE:
                // Types without a case here, such as STATION, keep icon 0 and the default simple
                // background.
                int icon = 0;
                int bgId = Drawables.viadi_tile_simple_background;
                switch (desc.getType()) {
                    case HISTORY:
                        icon = Drawables.viadi_ic_tile_history;
                        break;
                    case NEARBY:
                        icon = Drawables.viadi_ic_tile_nearby;
                        break;
                    case OTHER_ARRIVAL:
                        icon = Drawables.viadi_ic_tile_other_destination;
                        bgId = Drawables.viadi_tile_simple_alternate_background;
                        break;
                    case OTHER_DEPARTURE:
                        icon = Drawables.viadi_ic_tile_other_departure;
                        bgId = Drawables.viadi_tile_simple_alternate_background;
                        break;
                }
                imageView.setImageResource(icon);
                view.setBackgroundResource(bgId);
                break;
        }

        // Runs for both layouts; a null or empty name makes the title INVISIBLE, so it still keeps
        // its space.
        setTitle(desc.getName());
        refresh();
    }

    public StationTileView(TileGrid<? extends Tile> parent, LocationTileDescription desc, Point size) {
        super(parent, desc, size);
        desc.setTileView(this);
    }

    public StationTileView(TileGrid<? extends Tile> parent, LocationTileDescription desc, int width, int height) {
        super(parent, desc, width, height);
        desc.setTileView(this);
    }

    private void setTitle(final String name) {
        if (name == null || name.length() == 0) {
            titleView.setVisibility(View.INVISIBLE);
        }
        else {
            titleView.setText(name);
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
