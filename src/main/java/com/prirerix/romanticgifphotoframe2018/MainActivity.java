package com.prirerix.romanticgifphotoframe2018;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.prirerix.romanticgifphotoframe2018.Utils.Constant;

import java.io.FileNotFoundException;

/**
 * The launcher: asks the system picker for a photo, which becomes Constant.startBmp, and opens
 * the edit screen with it. A cancelled pick closes the app.
 */
public class MainActivity extends Activity {
    private static final int PICK_PHOTO = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_PHOTO);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            try {
                Constant.startBmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                startActivity(new Intent(this, MakerEditPhoto.class));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
