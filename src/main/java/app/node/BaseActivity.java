/*
 * An abstract ComponentActivity subclass that adds no members of its own.
 */
package app.node;

import androidx.activity.ComponentActivity;

public abstract class BaseActivity extends ComponentActivity {

}
