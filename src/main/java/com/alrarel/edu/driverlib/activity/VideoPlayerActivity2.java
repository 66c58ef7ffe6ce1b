/*
 * Plays a single video. onCreate takes the LearnFile passed under the "learnFile" intent extra,
 * parses its full URL into a Uri and starts the layout's VideoView on it.
 */
package com.alrarel.edu.driverlib.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.LearnFile;

public class VideoPlayerActivity2 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_video_player2);
        // The caller must put a Serializable LearnFile under exactly this key.
        LearnFile learnFile = (LearnFile)getIntent().getSerializableExtra("learnFile");
        VideoView vv = (VideoView) findViewById(R.id.vv);
        Uri uri = Uri.parse(learnFile.getFullUrl());
        vv.setVideoURI(uri);
        vv.start();

    }
}
