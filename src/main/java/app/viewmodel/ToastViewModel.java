/*
 * Shows a toast with the given context, text and duration; ServerResponseCallback uses it for HTTP
 * 200 replies. The ResetPasswordHelper is held in a public field that show does not read.
 */
package app.viewmodel;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import app.survey.data.ResetPasswordHelper;

public class ToastViewModel extends ViewModel {

    public ResetPasswordHelper messageSource;

    public ToastViewModel(ResetPasswordHelper messageSource) {
        this.messageSource = messageSource;
    }

    public void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

}
