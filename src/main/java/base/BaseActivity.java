package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's own base activity: the screens that the session tracker may redirect from extend it.
 */
public class BaseActivity extends AppCompatActivity {
}
