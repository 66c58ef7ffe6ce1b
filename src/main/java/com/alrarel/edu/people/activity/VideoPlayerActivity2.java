/*
 * Plays the video of the LearnFile passed in the starting intent, beginning as soon as the screen
 * is created.
 */
package com.alrarel.edu.people.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.bean.LearnFile;

public class VideoPlayerActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_video_player2);
        // The intent must carry a Serializable LearnFile under "learnFile"; its getFullUrl value
        // is parsed into the Uri that is played.
        LearnFile learnFile= (LearnFile) getIntent().getSerializableExtra("learnFile");
        VideoView vv= (VideoView) findViewById(R.id.vv);
        vv.setVideoURI(Uri.parse(learnFile.getFullUrl()));
        vv.start();
    }
}
