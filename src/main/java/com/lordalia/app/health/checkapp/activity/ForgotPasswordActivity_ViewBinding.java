/*
 * Finds the email field and the reset button inside the given view, casts the field to EditText,
 * and sends button clicks through a debouncing listener to onForgotPasswordClicked.
 * findRequiredView throws if either id is missing from the layout. unbind is empty, so it releases
 * no references.
 */
package com.lordalia.app.health.checkapp.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalia.app.health.checkapp.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View view) {
    target.email = Utils.castView(Utils.findRequiredView(view, R.id.txt_forgot_email, "field 'email'"), R.id.txt_forgot_email, "field 'email'", EditText.class);
    View view2 = Utils.findRequiredView(view, R.id.btn_forgot_password, "method 'onForgotPasswordClicked'");
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPasswordClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
