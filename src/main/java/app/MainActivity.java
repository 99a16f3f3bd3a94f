package app;

import androidx.appcompat.app.AppCompatActivity;

/** The app's one activity: React Native's current activity, and what shared files arrive at. */
public class MainActivity extends AppCompatActivity {
}
