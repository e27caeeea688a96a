/*
 * A check box that can tint its button from theme colors. The constructor wraps the context in the
 * Material theme overlay, applies any button tint given at styleable index 0, and reads the
 * use-theme-colors flag from index 1. When the view is attached, the flag applies theme colors
 * only if no tint is set. The theme tint list is built once and cached in materialTintList.
 */
package ui.material;

import ai.dordevik.dfx.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialCheckBox extends AppCompatCheckBox {
  /**
   * Each row pairs with the same index in the colors array built below. A negative id means the
   * state is absent, and ColorStateList uses the first row that matches, so the four rows cover
   * every enabled and checked combination.
   */
  public static final int[][] STATE_LISTS = new int[][] {
      new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
  };
  /**
   * Built on first use and reused afterwards; setting it to null makes the next request rebuild
   * it.
   */
  public ColorStateList materialTintList;
  public boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    super(
        MaterialThemeOverlay.wrap(context, attrs, R.attr.checkboxStyle, com.lordalia.app.health.checkapp.R.style.Widget_MaterialComponents_CompoundButton_CheckBox),
        attrs,
        R.attr.checkboxStyle
    );

    // Returns the context wrapped by the super call, which carries the overlay theme, so the
    // attributes resolve against Material styles.
    Context context2 = getContext();
    TypedArray attributes =
      ThemeEnforcement.obtainStyledAttributes(
          context2, attrs, com.google.android.material.R.styleable.MaterialCheckBox, R.attr.checkboxStyle, com.lordalia.app.health.checkapp.R.style.Widget_MaterialComponents_CompoundButton_CheckBox);

    // An explicit tint takes precedence; without one, onAttachedToWindow may apply theme colors
    // later.
    if (attributes.hasValue(0)) {
      setButtonTintList(MaterialResources.getColorStateList(context2, attributes, 0));
    }
    useMaterialThemeColors = attributes.getBoolean(1, false);
    // recycle() returns the TypedArray to its pool, so it must follow the last read.
    attributes.recycle();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The null check keeps a tint set in XML or in code from being replaced when the view is
    // attached.
    if (useMaterialThemeColors && getButtonTintList() == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    // false clears the tint entirely rather than restoring any earlier tint.
    if (useMaterialThemeColors) {
      setButtonTintList(getMaterialThemeColorsTintList());
    } else {
      setButtonTintList(null);
    }
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if (materialTintList == null) {
      int[] colors = new int[STATE_LISTS.length];
      int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorSurface = MaterialColors.getColor(this, com.lordalia.app.health.checkapp.R.attr.colorSurface);
      int colorOnSurface = MaterialColors.getColor(this, com.lordalia.app.health.checkapp.R.attr.colorOnSurface);
      // Each entry layers a color over colorSurface at the given alpha. Checked and enabled uses
      // full colorControlActivated, unchecked and enabled uses colorOnSurface at 0.54, and both
      // disabled states use colorOnSurface at 0.38.
      colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
      colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
      colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
      colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
      materialTintList = new ColorStateList(STATE_LISTS, colors);
    }
    return materialTintList;
  }

}
