/*
 * Parses GeoJSON-like features into leit POIs, which link a source floor to a destination floor,
 * and into indoor POIs. It then shows the leit POIs of one floor as view markers on the map.
 * addFeature fills the two lists. showLevel inflates a view for each leit POI on the requested
 * floor, registers it with the marker manager and keeps it for later. onZoomChanged fades those
 * kept views in or out around zoom 16, and markersVisibility makes each threshold crossing fade
 * them only once. Tapping a marker clicks the destination floor's entry in the host's container
 * layout.
 */
package indoor.leitpoi

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children

import ch.sbb.mobile.android.vnext.featureindoor.R

import app.map.MapHost

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.utils.BitmapUtils

import app.map.markers.MarkerViewManager
import app.map.markers.ViewMarker

import org.json.JSONException
import org.json.JSONObject

/**
 * zoomCurrent is the starting zoom; showLevel uses it to set each new view's visibility, and
 * onZoomChanged keeps it current.
 */
class IndoorLeitPoiOverlay(private val indoorMapContext: MapHost, private var zoomCurrent: Double) {

	private val tag = javaClass.simpleName

	private val symbolManager: MarkerViewManager = MarkerViewManager(indoorMapContext.mapView,
			indoorMapContext.mapDelegate)
	/**
	 * Filled by addFeature; showLevel filters it by sourceFloor each time it runs.
	 */
	private val leitPois: MutableList<LeitPoi> = mutableListOf()
	private val indoorPois: MutableList<IndoorPoi> = mutableListOf()
	/**
	 * annotations holds the markers handed to symbolManager for clearAnnotations to remove;
	 * leitPoiViews holds their views for the zoom fades.
	 */
	private val annotations: MutableList<ViewMarker> = mutableListOf()
	private val leitPoiViews: MutableList<View> = mutableListOf()
	/**
	 * Last visibility applied to the marker views as a group; compared in onZoomChanged so fades
	 * start only when zoom crosses 16.
	 */
	private var markersVisibility = View.VISIBLE

	/**
	 * Registers the icon bitmaps under fixed names, with the false argument marking them as not
	 * SDF; a null style is logged and nothing is added.
	 */
	fun addImagesToStyle(style: Style?) {

		if (style == null) {
			Log.e(tag, "Error: map style not loaded/set yet")
			return
		}

		style.addImage("rolltreppe", drawableToBitmap(R.drawable.ic_leit_poi_rolltreppe),
				false)
		style.addImage("lift", drawableToBitmap(R.drawable.ic_leit_poi_lift), false)
		style.addImage("rampe", drawableToBitmap(R.drawable.ic_leit_poi_rampe),
				false)
		style.addImage("treppe", drawableToBitmap(R.drawable.ic_leit_poi_treppe),
				false)
		style.addImage("arrow_up", drawableToBitmap(R.drawable.ic_leit_poi_pfeil_up),
				false)
		style.addImage("arrow_down", drawableToBitmap(R.drawable.ic_leit_poi_pfeil_down),
				false)
	}

	/**
	 * Converts a drawable resource to a Bitmap, throwing IllegalArgumentException when the
	 * conversion yields null.
	 */
	private fun drawableToBitmap(@DrawableRes drawableRes: Int): Bitmap {
		return BitmapUtils.getBitmapFromDrawable(
				ResourcesCompat.getDrawable(indoorMapContext.mapResources, drawableRes, null))
				?: throw IllegalArgumentException(
						"Provided drawable couldn't be converted to a Bitmap.")
	}

	/**
	 * A "step" key with pathType leit_poi makes a LeitPoi; otherwise a "type" key with pathType
	 * indoor_poi makes an IndoorPoi. The get calls throw JSONException on a missing key, while bad
	 * geometry only skips the feature because parseLatLng returns null.
	 */
	fun addFeature(feature: JSONObject) {
		val properties = feature.getJSONObject("properties")
		if (properties.has("step")) {
			if (properties.has("pathType")) {
				if (properties.getString("pathType") == "leit_poi") {
					val direction = properties.getString("direction")
					val loc = parseLatLng(feature)
					if (loc != null) {
						val leitPoi = LeitPoi()
						val travelType = properties.getString("travelType")
						// Unknown travel types fall back to the rolltreppe drawable and unknown
						// directions to the up arrow, whereas an unknown placement becomes null.
						leitPoi.typeIcon = travelTypeIcon(travelType)
						leitPoi.directionIcon = directionIcon(direction)
						val placement = properties.getString("placement")
						leitPoi.placement = parsePlacement(placement)
						leitPoi.direction = direction
						leitPoi.location = loc
						leitPoi.sourceFloor = properties.getInt("sourceFloor")
						leitPoi.destinationFloor = properties.getInt("destinationFloor")
						leitPois.add(leitPoi)
					}
				}
			}
		} else if (properties.has("type")) {
			if (properties.has("pathType")) {
				if (properties.getString("pathType") == "indoor_poi") {
					val loc = parseLatLng(feature)
					if (loc != null) {
						val indoorPoi = IndoorPoi()
						indoorPoi.geoCmsId = properties.getInt("geoCmsId")
						indoorPoi.label = properties.getString("label")
						indoorPoi.floor = properties.getInt("floor")
						indoorPoi.category = properties.getString("category")
						indoorPoi.location = loc
						indoorPois.add(indoorPoi)
					}
				}
			}
		}
	}

	/**
	 * Matches the enum names ignoring case, so "northWest" gives NORTHWEST; other text gives null,
	 * which showLevel treats like a southern corner.
	 */
	private fun parsePlacement(text: String): Corner? {
		for (c in Corner.values()) {
			if (c.name.equals(text, ignoreCase = true)) {
				return c
			}
		}
		return null
	}

	private fun travelTypeIcon(leitPoiType: String): Int {
		val icon = when {
			leitPoiType.equals("stairs", ignoreCase = true) -> { R.drawable.ic_leit_poi_treppe }
			leitPoiType.equals("lift", ignoreCase = true) -> { R.drawable.ic_leit_poi_lift }
			leitPoiType.equals("ramp", ignoreCase = true) -> { R.drawable.ic_leit_poi_rampe }
			else -> { R.drawable.ic_leit_poi_rolltreppe }
		}
		return icon
	}

	private fun directionIcon(direction: String): Int {
		val icon: Int
		when {
			direction.equals("upstairs", ignoreCase = true) -> {
				icon = R.drawable.ic_leit_poi_pfeil_up
			}

			direction.equals("downstairs", ignoreCase = true) -> {
				icon = R.drawable.ic_leit_poi_pfeil_down
			}

			else -> {
				// unexpected direction, UP is used as fallback
				icon = R.drawable.ic_leit_poi_pfeil_up
			}
		}
		return icon
	}

	/**
	 * GeoJSON stores longitude before latitude, hence index 0 is lon; missing geometry or fewer
	 * than two numbers are logged and give null.
	 */
	private fun parseLatLng(feature: JSONObject): LatLng? {
		try {
			val geometry = feature.getJSONObject("geometry")
			val coordinates = geometry.getJSONArray("coordinates")
			val lon = coordinates.getDouble(0)
			val lat = coordinates.getDouble(1)
			return LatLng(lat, lon)
		} catch (e: JSONException) {
			Log.e(tag, e.message, e)
		}
		return null
	}

	fun clearAnnotations() {
		for (a in annotations) {
			symbolManager.removeMarker(a)
		}
		leitPoiViews.clear()
	}

	/**
	 * Returns false only when no leit POIs were added; with POIs but none on nextLevel it adds
	 * nothing yet returns true.
	 */
	fun showLevel(nextLevel: Int): Boolean {
		if (leitPois.isEmpty()) return false
		for (leitPoi in leitPois) {
			if (leitPoi.sourceFloor != nextLevel) { continue }
			val view = LayoutInflater.from(indoorMapContext.mapContext)
					.inflate(R.layout.layout_galravik_leitpoi, null)
			view.layoutParams = FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
			// Below zoom 16 the new view starts hidden, and markersVisibility follows so
			// onZoomChanged starts from the matching state.
			val visibility = if (zoomCurrent < 16.0F) View.GONE else View.VISIBLE
			view.visibility = visibility
			markersVisibility = visibility

			view.findViewById<ImageView>(R.id.leit_poi_type).setImageResource(leitPoi.typeIcon)
			view.findViewById<TextView>(R.id.leit_poi_label).text = leitPoi.destinationFloor.toString()
			view.findViewById<ImageView>(R.id.leit_poi_direction).setImageResource(leitPoi.directionIcon)

			val opts = ViewMarker(LatLng(leitPoi.location.latitude, leitPoi.location.longitude), view)

			// measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size before
			// layout for the adjuster's offsets.
			view.measure(0, 0)
			val widthHalf = view.measuredWidth / 2
			val height = view.measuredHeight

			// Shifts the point left by half the width, and up by the full height for northern
			// corners: a 40x30 view at (100, 200) becomes (80, 170) for NORTHWEST, (80, 200) for
			// SOUTHEAST or null.
			opts.setAdjuster({ pt: PointF ->
				pt.x = pt.x - widthHalf
				val isNorth = leitPoi.placement?.isNorth == true
				if (isNorth) {
					pt.y = pt.y - height
				}
				pt
			})
			annotations.add(opts)
			symbolManager.addMarker(opts)
			view.setOnClickListener {
				navigateLevel(leitPoi)
			}
			leitPoiViews.add(view)
		}
		return true
	}

	/**
	 * Does nothing when the destination floor has no idMap entry, there is no container layout, or
	 * the index is past its last child.
	 */
	private fun navigateLevel(leitPoi: LeitPoi) {
		// the id map gives the position of the destination floor's entry in the container layout
		val childIndex = indoorMapContext.idMap[leitPoi.destinationFloor]
		if (childIndex != null) {
			indoorMapContext.containerLayout?.children?.elementAtOrNull(childIndex)?.callOnClick()
		}
	}

	/**
	 * Acts only when zoom crosses 16 relative to markersVisibility: 15.5 after 16.2 fades visible
	 * views out, and a later 15.0 does nothing.
	 */
	fun onZoomChanged(zoom: Double) {
		this.zoomCurrent = zoom
		if (zoom < 16.0F) {
			if (markersVisibility == View.VISIBLE) {
				for (view in leitPoiViews) {
					if (view.visibility == View.VISIBLE) {
						fadeOut(view)
					}
				}
				markersVisibility = View.GONE
			}
		} else {
			if (markersVisibility == View.GONE) {
				for (view in leitPoiViews) {
					// An alpha below 1 catches a view still fading out, whose visibility is still
					// VISIBLE.
					if (view.visibility != View.VISIBLE || view.alpha < 1.0F) {
						fadeIn(view)
					}
				}
				markersVisibility = View.VISIBLE
			}
		}
	}

	/**
	 * Clears any listener left by fadeOut before the fade-in starts: starting it cancels a running
	 * fade-out, whose end would otherwise set the view to GONE.
	 */
	private fun fadeIn(view: View) {
		view.alpha = 0.0F
		view.visibility = View.VISIBLE
		view.animate()
				.setListener(null)
				.alpha(1.0F)
				.setDuration(500L)
	}

	/**
	 * When alpha reaches 0, the listener sets the view to GONE so that hidden markers stop taking
	 * taps.
	 */
	private fun fadeOut(view: View) {
		view.alpha = 1.0F
		view.animate()
				.alpha(0.0F)
				.setDuration(500L)
				.setListener(LeitPoiFadeListener(view))
	}

	/**
	 * Reports whether addFeature stored any indoor POI; nothing in this class draws them.
	 */
	fun hasIndoorPois(): Boolean {
		return indoorPois.size > 0
	}

	private class LeitPoiFadeListener(private val view: View) : AnimatorListenerAdapter() {
		override fun onAnimationEnd(animation: Animator) {
			view.visibility = View.GONE
		}
	}

	/**
	 * Filled field by field in addFeature, which sets every lateinit field before storing the
	 * object.
	 */
	private class LeitPoi {
		@DrawableRes
		var typeIcon: Int = 0
		@DrawableRes
		var directionIcon: Int = 0
		lateinit var direction: String
		var placement: Corner? = null
		lateinit var location: LatLng
		var sourceFloor: Int = 0
		var destinationFloor: Int = 0
	}

	private class IndoorPoi {
		var geoCmsId: Int = 0
		var floor: Int = 0
		lateinit var category: String
		lateinit var label: String
		lateinit var location: LatLng
	}

	companion object
}
