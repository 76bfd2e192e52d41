/*
 * Describes one start-screen module as fixed values: an id, whether disabling it shows a dialog,
 * int values for name, icon and hide info text, a tracking sub-chapter and whether it is activated
 * by default. The shorter constructors chain to the full one with defaults of -1 for the three
 * ints, an empty string and true. Instances sort by the order ModuleOrderUtils gives for their ids
 * and print as their id.
 */
package ch.sbb.mobile.android.vnext.startscreen.modules;

import ch.sbb.mobile.android.repository.common.utils.CompareUtils;
import ch.sbb.mobile.android.vnext.common.utils.ModuleOrderUtils;

public class ModuleDefinition implements Comparable<ModuleDefinition> {

	private final String mId;
	private final boolean mDialogDisableable;
	private final int mName;
	private final int mIcon;
	private final int mHideInfoText;
	private final String mEditStartScreenTrackingSubChapter;
	private final boolean isStandardActivated;

	public ModuleDefinition(String id, boolean showDialogIfDisabling) {
		this(id, showDialogIfDisabling, -1);
	}

	public ModuleDefinition(String id, boolean showDialogIfDisabling, int nameKey) {
		this(id, showDialogIfDisabling, nameKey, -1);
	}

	public ModuleDefinition(String id, boolean showDialogIfDisabling, int nameKey, int iconId) {
		this(id, showDialogIfDisabling, nameKey, iconId, -1);
	}

	public ModuleDefinition(String id, boolean showDialogIfDisabling, int nameKey, int iconId, int hideInfoText) {
		this(id, showDialogIfDisabling, nameKey, iconId, hideInfoText, "");
	}

	public ModuleDefinition(String id, boolean showDialogIfDisabling, int nameKey, int iconId, int hideInfoText, String editStartScreenTrackingSubChapter) {
		this(id, showDialogIfDisabling, nameKey, iconId, hideInfoText, editStartScreenTrackingSubChapter, true);
	}

	public ModuleDefinition(String id,
							boolean showDialogIfDisabling,
							int nameKey,
							int iconId,
							int hideInfoText,
							String editStartScreenTrackingSubChapter,
							boolean isStandardActivated) {
		this.mId = id;
		this.mDialogDisableable = showDialogIfDisabling;
		this.mName = nameKey;
		this.mIcon = iconId;
		this.mHideInfoText = hideInfoText;
		this.mEditStartScreenTrackingSubChapter = editStartScreenTrackingSubChapter;
		this.isStandardActivated = isStandardActivated;
	}

	public String getEditStartScreenTrackingSubChapter() {
		return mEditStartScreenTrackingSubChapter;
	}

	public int getHideInfoText() {
		return mHideInfoText;
	}

	public int getIcon() {
		return mIcon;
	}

	public String getId() {
		return mId;
	}

	public boolean getIsStandardActivated() { return isStandardActivated; }

	public int getName() {
		return mName;
	}

	/**
	 * Returns the same value as getName.
	 */
	public int getNameEnabledDisabled() {
		return mName;
	}

	public boolean isDialogDisableable() {
		return mDialogDisableable;
	}

	/**
	 * True only when both name and icon were given; for example, new ModuleDefinition("x", false,
	 * 7) keeps icon -1 and returns false.
	 */
	public boolean isEditableInStartScreenSettings() {
		return mIcon > -1 && mName > -1;
	}

	@Override
	public String toString() {
		return mId;
	}

	@Override
	public int compareTo(ModuleDefinition moduleDefinition) {
		return CompareUtils.compare(ModuleOrderUtils.getOrder(mId),
								  ModuleOrderUtils.getOrder(moduleDefinition.mId));
	}
}
