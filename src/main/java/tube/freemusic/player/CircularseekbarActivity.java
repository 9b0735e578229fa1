package tube.freemusic.player;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ru.bullyboo.view.CircleSeekBar;

import tube.freemusic.mp3player.R;

public class CircularseekbarActivity extends AppCompatActivity {
    Button btn_ok;
    int progress;
    int milliseconds;

    Handler handler;
    Runnable runnableCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circular_seekbar);
        final CircleSeekBar circleSeekBar = (CircleSeekBar) findViewById(R.id.circleSeekBar);
        // The dial is read once at creation; later changes to it are not reflected in progress.
        progress = circleSeekBar.getValue();
        Toast.makeText(CircularseekbarActivity.this, "value----" + progress, Toast.LENGTH_SHORT).show();

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the dial's current value at click time, unlike progress.
                Toast.makeText(CircularseekbarActivity.this, "new" + circleSeekBar.getValue(), Toast.LENGTH_SHORT).show();
            }
        });


        // Converts progress to milliseconds, for example 30 becomes 30000.
        milliseconds=progress*1000;
// Create the Handler object (on the main thread by default)
        handler = new Handler();
// Define the code block to be executed
        runnableCode = new Runnable() {
            @Override
            public void run() {
                // Do something here on the main thread
                Log.d("Handlers", "Called on main thread");
                // Repeat this same runnable code block again after another 9 seconds
                handler.postDelayed(runnableCode, 9000);
            }
        };
// Start the initial runnable task by posting through the handler
        handler.post(runnableCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnableCode);
    }
}
