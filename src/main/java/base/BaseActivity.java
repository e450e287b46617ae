package base;

import android.app.Activity;

// The scanner screens' base: a plain Activity.
public class BaseActivity extends Activity {
}
