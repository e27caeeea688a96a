package ui.material;

import ai.dordevik.dfx.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import b0.f_2;

import b7.c_2;

import app.helpers.d_2;

import rj.u;

import z6.k_2;

public class MaterialCheckBox extends f_2 {
  /**
   * Row i pairs with colors[i] in getMaterialThemeColorsTintList, so rows and colors must be kept
   * in the same order.
   */
  public static final int[][] STATE_LISTS = new int[][] {
      new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
  };
  public ColorStateList materialTintList;
  public boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    super(
        k_2.d(context, attrs, R.attr.checkboxStyle, com.lordalia.app.health.checkapp.R.style.Widget_MaterialComponents_CompoundButton_CheckBox),
        attrs,
        R.attr.checkboxStyle
    );

    Context context2 = getContext();
    TypedArray attributes =
      k_2.e(
          context2, attrs, u.r, R.attr.checkboxStyle, com.lordalia.app.health.checkapp.R.style.Widget_MaterialComponents_CompoundButton_CheckBox);

    // A tint from attribute 0 is set here. Because of that, onAttachedToWindow skips theme colors
    // even when attribute 1 is true.
    if (attributes.hasValue(0)) {
      setButtonTintList(c_2.a(context2, attributes, 0));
    }
    useMaterialThemeColors = attributes.getBoolean(1, false);
    attributes.recycle();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Theme colors never replace a tint that is already set.
    if (useMaterialThemeColors && getButtonTintList() == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      setButtonTintList(getMaterialThemeColorsTintList());
    } else {
      setButtonTintList(null);
    }
  }

  /**
   * The list is built once per view and reused on later calls.
   */
  private ColorStateList getMaterialThemeColorsTintList() {
    if (materialTintList == null) {
      int[] colors = new int[STATE_LISTS.length];
      int colorControlActivated = d_2.u(this, R.attr.colorControlActivated);
      int colorSurface = d_2.u(this, com.lordalia.app.health.checkapp.R.attr.colorSurface);
      int colorOnSurface = d_2.u(this, com.lordalia.app.health.checkapp.R.attr.colorOnSurface);
      // Checked-enabled uses colorControlActivated at 1f. Unchecked-enabled uses colorOnSurface at
      // 0.54f, and both disabled rows use it at 0.38f.
      colors[0] = d_2.C(colorSurface, colorControlActivated, 1f);
      colors[1] = d_2.C(colorSurface, colorOnSurface, 0.54f);
      colors[2] = d_2.C(colorSurface, colorOnSurface, 0.38f);
      colors[3] = d_2.C(colorSurface, colorOnSurface, 0.38f);
      materialTintList = new ColorStateList(STATE_LISTS, colors);
    }
    return materialTintList;
  }

}
