package com.prirerix.romanticgifphotoframe2018;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.prirerix.romanticgifphotoframe2018.Utils.Constant;

import java.io.File;

/**
 * Shows the GIF saved at Constant.savedPath and shares it with another app.
 */
public class ShareActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        final Uri gif = Uri.fromFile(new File(Constant.savedPath));
        // A WebView plays the GIF's frames, which an ImageView would not.
        ((WebView) findViewById(R.id.gif_view)).loadUrl(gif.toString());
        findViewById(R.id.btshare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/gif");
                share.putExtra(Intent.EXTRA_STREAM, gif);
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }
}
