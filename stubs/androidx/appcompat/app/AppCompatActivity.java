// Stand-in for androidx AppCompatActivity (appcompat is not served by any registry): not the
// library's code. A plain Activity: the feedback screen only uses the platform Activity's members.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
