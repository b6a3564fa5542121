package base;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's main screens.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Shows the screen full screen, over the status bar. */
    protected void setUpScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
