package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen every activity of the app stands on. The listener and runnable classes take it as
 * their holder and cast it to the screen they serve.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
