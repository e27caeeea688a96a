/*
 * Holds the login collaborators and a single SharedPreferences editor that LoginCallback fills and
 * commits after a successful login. It also provides static text helpers the callback uses.
 */
package app.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.survey.data.LoginHelper;
import com.lordalia.app.health.checkapp.app.MyApplication;
import preferences.PreferenceStore;

import androidx.lifecycle.ViewModel;

import java.util.concurrent.Executor;

public class LoginViewModel extends ViewModel {
    // The ViewModel maintains a reference to the repository in order to get data from it
    public LoginHelper repository;
    public PreferenceStore encryptor;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public Executor executor;

    public LoginViewModel(LoginHelper repository,
                   Executor executor) {
        this.repository = repository;
        this.executor = executor;
        // The editor is created once here and shared, so puts from separate callbacks go into the
        // same pending batch until apply is called.
        preferences = MyApplication.appContext.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        encryptor = new PreferenceStore(MyApplication.appContext);
        editor = preferences.edit();
    }

    /**
     * Splits on single spaces and skips the empty pieces that repeated spaces produce. It
     * uppercases the first character of each remaining piece and rejoins them with one space, so
     * "de  la cruz" yields "De La Cruz" and an empty input yields an empty string.
     */
    public static String capitalizeWords(LoginViewModel loginViewModel, String s){
        StringBuffer stringBuffer = new StringBuffer();
        String[] arr = s.split(" ");
        for (String str : arr) {
            if (!(str.equals(" ") || str.equals(""))) {
                char[] stringArray = str.trim().toCharArray();
                stringArray[0] = Character.toUpperCase(stringArray[0]);
                str = new String(stringArray);

                stringBuffer.append(str).append(" ");
            }
        }
        return stringBuffer.toString().trim();
    }

    public static void showToast(LoginViewModel loginViewModel, String text, int duration) {
        Toast.makeText(MyApplication.appContext, text, duration).show();
    }
}
