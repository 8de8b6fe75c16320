/*
 * An empty activity whose behaviour all comes from AppCompatActivity.
 */
package minebex.maker.photoeditor;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

}
