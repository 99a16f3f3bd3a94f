package app;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.soldebex.pdf.controls.d0_2;

import app.bravator.BravaTorFragment2;

/**
 * The app's one activity: React Native's current activity, and what shared files arrive at. When
 * its intent names a document (its data: a file URI or path), it shows the viewer on it.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri document = getIntent().getData();
        if (savedInstanceState == null && document != null && document.getPath() != null) {
            BravaTorFragment2 viewer = new BravaTorFragment2();
            viewer.setArguments(d0_2.createArgs(document.getPath()));
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, viewer, "viewer")
                    .commitNow();
        }
    }
}
