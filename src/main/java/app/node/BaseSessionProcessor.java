package app.node;

import androidx.activity.ComponentActivity;

public abstract class BaseSessionProcessor extends ComponentActivity {

}
