/*
 * Binds an already inflated settings layout to 23 typed child views under a ConstraintLayout root:
 * a toolbar, a profile header, three RoundLinearLayout containers with header TextViews, a switch,
 * a ConstraintLayout Group, two RadioGroups, eight MaterialRadioButtons, two Space views and a
 * NestedScrollView. There is no inflate method; bind receives the root, resolves every child in a
 * fixed order and only then runs the private constructor. If any child is missing no instance is
 * built, and the first missing ID is reported in a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.radiobutton.MaterialRadioButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileSettingsBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundLinearLayout cockpitContainer;

  @NonNull
  public final TextView cockpitContainerHeader;

  @NonNull
  public final SbbSwitch cockpitEnabled;

  /**
   * A ConstraintLayout Group is itself a View, so it is found by ID like the others; the library
   * applies the Group's visibility to the views it references.
   */
  @NonNull
  public final Group cockpitSettingsGroup;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RoundLinearLayout darkModeContainer;

  @NonNull
  public final TextView darkModeContainerHeader;

  @NonNull
  public final RadioGroup darkModeGroup;

  @NonNull
  public final ProfileHeaderView header;

  @NonNull
  public final RoundLinearLayout languageContainer;

  @NonNull
  public final TextView languageContainerHeader;

  /**
   * Five language buttons are each resolved separately, from languageEnglish to languageSystem, so
   * a layout lacking any one of them fails bind.
   */
  @NonNull
  public final MaterialRadioButton languageEnglish;

  @NonNull
  public final MaterialRadioButton languageFrench;

  @NonNull
  public final MaterialRadioButton languageGerman;

  @NonNull
  public final RadioGroup languageGroup;

  @NonNull
  public final MaterialRadioButton languageItalian;

  @NonNull
  public final MaterialRadioButton languageSystem;

  @NonNull
  public final MaterialRadioButton radioButtonDark;

  @NonNull
  public final MaterialRadioButton radioButtonLight;

  @NonNull
  public final MaterialRadioButton radioButtonSystem;

  /**
   * Looked up under R.id.space, not an ID named after the field.
   */
  @NonNull
  public final Space spacer;

  /**
   * Looked up under R.id.space2.
   */
  @NonNull
  public final Space spacerSecond;

  @NonNull
  public final SbbToolbar toolbar;

  /**
   * All 23 parameters are positional and many share a type, so their order must match the call at
   * the end of bind; swapping two MaterialRadioButton arguments would still compile but bind each
   * field to the other button.
   */
  private ProfileSettingsBinding2(@NonNull ConstraintLayout rootView,
      @NonNull RoundLinearLayout cockpitContainer, @NonNull TextView cockpitContainerHeader,
      @NonNull SbbSwitch cockpitEnabled, @NonNull Group cockpitSettingsGroup,
      @NonNull NestedScrollView scrollView, @NonNull RoundLinearLayout darkModeContainer,
      @NonNull TextView darkModeContainerHeader, @NonNull RadioGroup darkModeGroup,
      @NonNull ProfileHeaderView header, @NonNull RoundLinearLayout languageContainer,
      @NonNull TextView languageContainerHeader, @NonNull MaterialRadioButton languageEnglish,
      @NonNull MaterialRadioButton languageFrench, @NonNull MaterialRadioButton languageGerman,
      @NonNull RadioGroup languageGroup, @NonNull MaterialRadioButton languageItalian,
      @NonNull MaterialRadioButton languageSystem, @NonNull MaterialRadioButton radioButtonDark,
      @NonNull MaterialRadioButton radioButtonLight, @NonNull MaterialRadioButton radioButtonSystem,
      @NonNull Space spacer, @NonNull Space spacerSecond, @NonNull SbbToolbar toolbar) {
    this.rootView = rootView;
    this.cockpitContainer = cockpitContainer;
    this.cockpitContainerHeader = cockpitContainerHeader;
    this.cockpitEnabled = cockpitEnabled;
    this.cockpitSettingsGroup = cockpitSettingsGroup;
    this.scrollView = scrollView;
    this.darkModeContainer = darkModeContainer;
    this.darkModeContainerHeader = darkModeContainerHeader;
    this.darkModeGroup = darkModeGroup;
    this.header = header;
    this.languageContainer = languageContainer;
    this.languageContainerHeader = languageContainerHeader;
    this.languageEnglish = languageEnglish;
    this.languageFrench = languageFrench;
    this.languageGerman = languageGerman;
    this.languageGroup = languageGroup;
    this.languageItalian = languageItalian;
    this.languageSystem = languageSystem;
    this.radioButtonDark = radioButtonDark;
    this.radioButtonLight = radioButtonLight;
    this.radioButtonSystem = radioButtonSystem;
    this.spacer = spacer;
    this.spacerSecond = spacerSecond;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * bind is the only factory here; the root it receives must already be inflated and must itself
   * be the ConstraintLayout, because children are searched below it and the root is cast.
   */
  @NonNull
  public static ProfileSettingsBinding2 bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    // The lookups follow the alphabetical order of the ID names, so when several views are absent
    // the first one in that order is reported; e.g. with only languageGroup missing, the 14
    // lookups before it succeed, id still holds R.id.languageGroup at the break, and the message
    // names it.
    missingId: {
      id = R.id.cockpitContainer;
      RoundLinearLayout cockpitContainer = ViewBindings.findChildViewById(rootView, id);
      if (cockpitContainer == null) {
        break missingId;
      }

      id = R.id.cockpitContainerHeader;
      TextView cockpitContainerHeader = ViewBindings.findChildViewById(rootView, id);
      if (cockpitContainerHeader == null) {
        break missingId;
      }

      id = R.id.cockpitEnabled;
      SbbSwitch cockpitEnabled = ViewBindings.findChildViewById(rootView, id);
      if (cockpitEnabled == null) {
        break missingId;
      }

      id = R.id.cockpitSettingsGroup;
      Group cockpitSettingsGroup = ViewBindings.findChildViewById(rootView, id);
      if (cockpitSettingsGroup == null) {
        break missingId;
      }

      id = android.R.id.content;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.darkModeContainer;
      RoundLinearLayout darkModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (darkModeContainer == null) {
        break missingId;
      }

      id = R.id.darkModeContainerHeader;
      TextView darkModeContainerHeader = ViewBindings.findChildViewById(rootView, id);
      if (darkModeContainerHeader == null) {
        break missingId;
      }

      id = R.id.darkModeGroup;
      RadioGroup darkModeGroup = ViewBindings.findChildViewById(rootView, id);
      if (darkModeGroup == null) {
        break missingId;
      }

      id = R.id.header;
      ProfileHeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.languageContainer;
      RoundLinearLayout languageContainer = ViewBindings.findChildViewById(rootView, id);
      if (languageContainer == null) {
        break missingId;
      }

      id = R.id.languageContainerHeader;
      TextView languageContainerHeader = ViewBindings.findChildViewById(rootView, id);
      if (languageContainerHeader == null) {
        break missingId;
      }

      id = R.id.languageEnglish;
      MaterialRadioButton languageEnglish = ViewBindings.findChildViewById(rootView, id);
      if (languageEnglish == null) {
        break missingId;
      }

      id = R.id.languageFrench;
      MaterialRadioButton languageFrench = ViewBindings.findChildViewById(rootView, id);
      if (languageFrench == null) {
        break missingId;
      }

      id = R.id.languageGerman;
      MaterialRadioButton languageGerman = ViewBindings.findChildViewById(rootView, id);
      if (languageGerman == null) {
        break missingId;
      }

      id = R.id.languageGroup;
      RadioGroup languageGroup = ViewBindings.findChildViewById(rootView, id);
      if (languageGroup == null) {
        break missingId;
      }

      id = R.id.languageItalian;
      MaterialRadioButton languageItalian = ViewBindings.findChildViewById(rootView, id);
      if (languageItalian == null) {
        break missingId;
      }

      id = R.id.languageSystem;
      MaterialRadioButton languageSystem = ViewBindings.findChildViewById(rootView, id);
      if (languageSystem == null) {
        break missingId;
      }

      id = R.id.radioButtonDark;
      MaterialRadioButton radioButtonDark = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonDark == null) {
        break missingId;
      }

      id = R.id.radioButtonLight;
      MaterialRadioButton radioButtonLight = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonLight == null) {
        break missingId;
      }

      id = R.id.radioButtonSystem;
      MaterialRadioButton radioButtonSystem = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonSystem == null) {
        break missingId;
      }

      id = R.id.space;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.space2;
      Space spacerSecond = ViewBindings.findChildViewById(rootView, id);
      if (spacerSecond == null) {
        break missingId;
      }

      // The toolbar ID comes from a library's own R class, so the toolbar in this layout must
      // carry that library-defined ID rather than one declared by the app.
      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all 23 lookups succeed; only then is the root cast, which throws
      // ClassCastException if it is not a ConstraintLayout.
      return new ProfileSettingsBinding2((ConstraintLayout) rootView, cockpitContainer,
          cockpitContainerHeader, cockpitEnabled, cockpitSettingsGroup, scrollView,
          darkModeContainer, darkModeContainerHeader, darkModeGroup, header, languageContainer,
          languageContainerHeader, languageEnglish, languageFrench, languageGerman, languageGroup,
          languageItalian, languageSystem, radioButtonDark, radioButtonLight, radioButtonSystem,
          spacer, spacerSecond, toolbar);
    }
    // getResourceName renders id as package:type/entry for the message and throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
