/*
 * Lets the user set a photo under two frame layers and save the two looks as a two-frame animated
 * GIF. onCreate shows Constant.startBmp, fills the frame gallery and wires the Done button, and a
 * gallery pick sets the overlay views. Done runs CaptureFirstFrame and then CaptureSecondFrame.
 * They snapshot the layout first with the first layer shown and then with the second, keep the
 * snapshots in the static bit and bit_second, and write them through generateGIF into the folder
 * chosen in onCreate. On success BackScreen opens ShareActivity and shows the interstitial if one
 * has loaded.
 */
package com.prirerix.romanticgifphotoframe2018;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prirerix.romanticgifphotoframe2018.Utils.AnimatedGifEncoder;
import com.prirerix.romanticgifphotoframe2018.Utils.Constant;
import com.prirerix.romanticgifphotoframe2018.Utils.MultiTouchListener;
import com.prirerix.romanticgifphotoframe2018.Utils.StickerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class MakerEditPhoto extends Activity {
	private ProgressDialog progressDialog;
	/**
	 * imageView holds the photo, and img_frame and img_frame_second are the two overlay layers
	 * whose visibility the save swaps between captures.
	 */
	ImageView imageView,img_frame,img_frame_second;
	RelativeLayout main;
	/**
	 * When true, BackScreen only closes this screen; when false it opens ShareActivity first, and
	 * a successful save sets it to false before leaving.
	 */
	boolean IsNo =false;
	/**
	 * An entry's index is the gallery position FrameClickListener switches on: index 0 (none_btn)
	 * is the no-frame choice, and index n from 1 to 12 loads frame n and its companion, so a new
	 * thumbnail needs a matching case.
	 */
	public static final int[] thumbSrc = {
			R.drawable.none_btn,
			R.drawable.frame1_th,
			R.drawable.frame2_th,
			R.drawable.frame3_th,
			R.drawable.frame4_th,
			R.drawable.frame5_th,
			R.drawable.frame6_th,
			R.drawable.frame7_th,
			R.drawable.frame8_th,
			R.drawable.frame9_th,
			R.drawable.frame10_th,
			R.drawable.frame11_th,
			R.drawable.frame12_th};
	Activity activity;
	Bitmap finalbit;
	Gallery frameGallery;
	AdRequest AdRequest;
	/**
	 * Put on img_frame when position 0 is picked; being static, one value is shared by every
	 * instance of this screen.
	 */
	public static Drawable background;
	public Bitmap frame_bitmap;
	Bitmap frame_bitmap_Second;
	ImageView btdone;
	private Handler handler = new ImageUpdateHandler();
	/**
	 * Snapshot taken with the first layer showing; static, so it outlives the activity and is
	 * recycled at the start of the next save before being replaced.
	 */
	static Bitmap bit;
	/**
	 * Snapshot taken with the second layer showing, handled the same way as bit.
	 */
	static Bitmap bit_second;
	/**
	 * Frames handed to generateGIF in display order, rebuilt by each second capture.
	 */
	ArrayList<Bitmap> bitmaps;
	File destination_gif;
	String fieName;
	String fieName0;
	String fieName_gif;
	InterstitialAd mInterstitialAd;

	/**
	 * Creates and loads the interstitial that BackScreen may show; the listener requests a fresh
	 * ad after a failed load and after the ad closes, so a later show can find one ready.
	 */
	private void showAdmobfs() {
		mInterstitialAd=new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded() {
			}
			@Override
			public void onAdFailedToLoad(int errorcode) {
				Log.i("Activity", "onAdFailedToLoad: "+errorcode);
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	private void OpenAd() {
		BackScreen();
	}
	boolean isPresent;

	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_edit_photo);

			activity = this;
			AdRequest = new AdRequest.Builder().build();

			// GIFs go to a folder named R.string.folder_name plus "_gif" on external storage when
			// it is mounted, otherwise to a private directory from getDir with that name.
			isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (isPresent == true) {
				destination_gif = new File(Environment.getExternalStorageDirectory()  + "/"+getString(R.string.folder_name)+"_gif");
				if (!destination_gif.exists()) {
					destination_gif.mkdirs();
				}
			} else {
				destination_gif = getDir(getString(R.string.folder_name)+"_gif", MODE_PRIVATE);
			}

			main = (RelativeLayout) findViewById(R.id.main);
			imageView = (ImageView) findViewById(R.id.imageview_showimage);
			imageView.setImageBitmap(Constant.startBmp);
			imageView.setOnTouchListener(new MultiTouchListener());
			img_frame = (ImageView) findViewById(R.id.img_frame);
			img_frame_second = (ImageView) findViewById(R.id.img_frame_second);
			// Only the first frame layer shows while editing; the second is made visible just for
			// the second capture.
			img_frame_second.setVisibility(View.INVISIBLE);
			btdone = (ImageView) findViewById(R.id.btdone);
			frameGallery = (Gallery) findViewById(R.id.frameGallery);
			// When the gallery starts invisible, it is made visible and the method returns at
			// once, so the Done handler, the gallery adapter and the ad setup after the try block
			// are not set up.
			if(frameGallery.getVisibility()== View.INVISIBLE)
			{
				frameGallery.setVisibility(View.VISIBLE);
				return;
			}else {
				btdone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tests the references from findViewById, which are null only when the
						// layout lacks both views.
						if (img_frame== null && img_frame_second == null) {
							Toast.makeText(MakerEditPhoto.this, "Plz One Frame Select", Toast.LENGTH_LONG).show();
						} else {
							saveViewtoImage();
						}
					}
				});
				frameGallery.setAdapter(new StickerAdapter(getApplicationContext(), thumbSrc));
				frameGallery.setOnItemClickListener(new FrameClickListener());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showAdmobfs();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Applies a pick 200 ms later through a Handler made on the UI thread. Position 0 puts the
	 * static background on img_frame and leaves img_frame_second as it was; positions 1 to 12
	 * decode frameN and frameNa and set them as the two layers' backgrounds, and any other
	 * position matches no case and changes nothing.
	 */
	class FrameClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView adapterView, View view, final int position, long id) {
			try {
				new Handler().postDelayed(new Runnable() {
					// setBackground needs API 16, which this annotation marks.
					@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
					public void run() {
						switch (position) {
							case 0:
								img_frame.setBackgroundDrawable(background);
								break;
							case 1:
								frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame1);
								frame_bitmap_Second = BitmapFactory.decodeResource(getResources(), R.drawable.frame1a);
								img_frame.setBackground(new BitmapDrawable(frame_bitmap));
								img_frame_second.setBackground(new BitmapDrawable(frame_bitmap_Second));
								break;
							case 2:
								frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame2);
								frame_bitmap_Second = BitmapFactory.decodeResource(getResources(), R.drawable.frame2a);
								img_frame.setBackground(new BitmapDrawable(frame_bitmap));
								img_frame_second.setBackground(new BitmapDrawable(frame_bitmap_Second));
								break;
							case 3:
								frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame3);
								frame_bitmap_Second = BitmapFactory.decodeResource(getResources(), R.drawable.frame3a);
								img_frame.setBackground(new BitmapDrawable(frame_bitmap));
								img_frame_second.setBackground(new BitmapDrawable(frame_bitmap_Second));
								break;
							case 4:
								frame_bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.frame4);
								frame_bitmap_Second = BitmapFactory.decodeResource(getResources(), R.drawable.frame4a);
								img_frame.setBackground(new BitmapDrawable(frame_bitmap));
								img_frame_second.setBackground(new BitmapDrawable(frame_bitmap_Second));
								break;
							case 5:
								frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame5);
								frame_bitmap_Second = BitmapFactory.decodeResource(getResources(), R.drawable.frame5a);
								img_frame.setBackground(new BitmapDrawable(frame_bitmap));
								img_frame_second.setBackground(new BitmapDrawable(frame_bitmap_Second));
								break;
							case 6:
								frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame6);
								frame_bitmap_Second = BitmapFactory.decodeResource(getResources(), R.drawable.frame6a);
								img_frame.setBackground(new BitmapDrawable(frame_bitmap));
								img_frame_second.setBackground(new BitmapDrawable(frame_bitmap_Second));
								break;
							case 7:
								frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame7);
								frame_bitmap_Second = BitmapFactory.decodeResource(getResources(), R.drawable.frame7a);
								img_frame.setBackground(new BitmapDrawable(frame_bitmap));
								img_frame_second.setBackground(new BitmapDrawable(frame_bitmap_Second));
								break;
							case 8:
								frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame8);
								frame_bitmap_Second = BitmapFactory.decodeResource(getResources(), R.drawable.frame8a);
								img_frame.setBackground(new BitmapDrawable(frame_bitmap));
								img_frame_second.setBackground(new BitmapDrawable(frame_bitmap_Second));
								break;
							case 9:
								frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame9);
								frame_bitmap_Second = BitmapFactory.decodeResource(getResources(), R.drawable.frame9a);
								img_frame.setBackground(new BitmapDrawable(frame_bitmap));
								img_frame_second.setBackground(new BitmapDrawable(frame_bitmap_Second));
								break;
							case 10:
								frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame10);
								frame_bitmap_Second = BitmapFactory.decodeResource(getResources(), R.drawable.frame10a);
								img_frame.setBackground(new BitmapDrawable(frame_bitmap));
								img_frame_second.setBackground(new BitmapDrawable(frame_bitmap_Second));
								break;
							case 11:
								frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame11);
								frame_bitmap_Second = BitmapFactory.decodeResource(getResources(), R.drawable.frame11a);
								img_frame.setBackground(new BitmapDrawable(frame_bitmap));
								img_frame_second.setBackground(new BitmapDrawable(frame_bitmap_Second));
								break;
							case 12:
								frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame12);
								frame_bitmap_Second = BitmapFactory.decodeResource(getResources(), R.drawable.frame12a);
								img_frame.setBackground(new BitmapDrawable(frame_bitmap));
								img_frame_second.setBackground(new BitmapDrawable(frame_bitmap_Second));
								break;
						}
					}
				}, 200);
			} catch (Exception e) {
				// A failure here is dropped, and the pick then has no effect.
				e.toString();
			}
		}
	}

	// Captures the view once with each frame layer; the two captures become the GIF frames.
	public void saveViewtoImage() {
			new CaptureFirstFrame().execute();
	}

	/**
	 * Renders v into a new ARGB_8888 bitmap. A view with height 0 or less is measured and laid out
	 * at the origin at its measured size; otherwise the bitmap takes the current width and height
	 * and the view is laid out again at its current bounds before drawing. At 4 bytes a pixel, a
	 * 720 x 1080 layout costs 720 * 1080 * 4 = 3,110,400 bytes per capture.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b = null;

		if (v.getMeasuredHeight() <= 0) {
			v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);
		} else {
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
		}
		return b;
	}

	/**
	 * On a message, shows Constant.changeBitmap in the photo view and closes the progress dialog,
	 * only printing any exception.
	 */
	class ImageUpdateHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				imageView.setImageBitmap(Constant.changeBitmap);
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The interstitial, if loaded, is shown after ShareActivity starts and this screen finishes;
	 * an ad not yet loaded is skipped.
	 */
	protected void BackScreen() {
		if (IsNo==true){
			finish();
		}
		else {
			Intent i = new Intent(getApplicationContext(), ShareActivity.class);
			startActivity(i);
			finish();
			if(mInterstitialAd.isLoaded())
			{
				mInterstitialAd.show();
			}
		}
	}
	/**
	 * Encodes the bitmaps list, in list order, into an in-memory GIF and returns its bytes, so
	 * bitmaps must be filled first, as CaptureSecondFrame does.
	 */
	public byte[] generateGIF() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.start(bos);
		for (Bitmap bm : bitmaps) {
			encoder.addFrame(bm);
		}
		encoder.finish();
		return bos.toByteArray();
	}
	/**
	 * Copies the bundled tempgif.GIF asset to destination_gif/<name>.gif in 1024-byte chunks until
	 * read returns 0 or less; CaptureSecondFrame then opens the same path and writes the generated
	 * GIF over those bytes.
	 */
	protected void copyTempGif(String fieName_gif) {

		try {
			File f2 = new File(destination_gif + "/"+fieName_gif+".gif");
			InputStream in = getAssets().open("tempgif.GIF");
			OutputStream out = new FileOutputStream(f2);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			System.out.println("File copied.");
		} catch (FileNotFoundException ex) {
			System.out.println(ex.getMessage() + " in the specified directory.");
			// A missing target or asset file ends the save here, and the save is reported as failed.
			throw new RuntimeException(ex);
		} catch (IOException e) {
			// An IOException is only printed, so the save goes on and still writes the GIF.
			System.out.println(e.getMessage());
		}
	}
	/**
	 * onPreExecute shows a progress dialog and snapshots the layout, doInBackground keeps it as
	 * bit, and onPostExecute swaps the layers and starts CaptureSecondFrame; the dialog stays open
	 * until CaptureSecondFrame closes it.
	 */
	class CaptureFirstFrame extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MakerEditPhoto.this, "", "", true);
			// Captures the whole layout, photo plus the currently visible frame layer, into
			// finalbit, here on the UI thread that owns the views.
			finalbit = loadBitmapFromView(main);
		}

		@Override
		protected String doInBackground(String... f_url) {

			try {
				if(bit != null){
					bit.recycle();
					bit = null;
					}
				// Scaling to the snapshot's own size keeps its dimensions; bit becomes frame one
				// because finalbit is reassigned by the second capture.
				bit = Bitmap.createScaledBitmap(finalbit,finalbit.getWidth(),finalbit.getHeight(), true);
			}catch (Exception e){
				Log.e("Error: ", e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			// The swap must come first: execute runs the next task's onPreExecute at once on this
			// thread, so the second snapshot sees img_frame hidden and img_frame_second shown.
			img_frame.setVisibility(View.INVISIBLE);
			img_frame_second.setVisibility(View.VISIBLE);

			new CaptureSecondFrame().execute();
		}
	}
	/**
	 * Snapshots the layout with the second layer showing, keeps it in bit_second, then writes the
	 * two-frame GIF and returns its path, or null when a step fails.
	 */
	class CaptureSecondFrame extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			finalbit = loadBitmapFromView(main);
		}

		@Override
		protected String doInBackground(String... f_url) {

			try{
				if(bit_second != null){
					bit_second.recycle();
					bit_second = null;
				}
				bit_second = Bitmap.createScaledBitmap(finalbit,finalbit.getWidth(),finalbit.getHeight(), true);

				fieName = UUID.randomUUID().toString();
				fieName0 = UUID.randomUUID().toString();
				// The GIF is named after the current time in milliseconds, so a second save in the
				// same millisecond gets the same name and overwrites the file.
				fieName_gif = String.valueOf(Calendar.getInstance().getTimeInMillis());

				copyTempGif(fieName_gif);
				bitmaps = new ArrayList<Bitmap>();

				// This order is the GIF's frame order: the first-layer snapshot, then the second.
				bitmaps.add(bit);
				bitmaps.add(bit_second);
				try {
					// The path is stored before writing, so Constant.savedPath is set even when
					// the write below fails.
					Constant.savedPath = destination_gif + "/" +fieName_gif+".gif";
					FileOutputStream fo = new FileOutputStream(Constant.savedPath);
					try {
						// The whole GIF is built in memory and written in one call; an error is
						// printed and control falls through to return null.
						fo.write(generateGIF());
						fo.close();
						return Constant.savedPath;
					}catch (Exception e){
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}catch (Exception e){
				Log.e("Error: ", e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			progressDialog.dismiss();
			// file_url is null when the GIF was not written: that is reported, and the edit screen
			// stays, its frame layers as they were before Done.
			if (file_url == null) {
				Toast.makeText(MakerEditPhoto.this, "GIF could not be saved", Toast.LENGTH_LONG).show();
				img_frame.setVisibility(View.VISIBLE);
				img_frame_second.setVisibility(View.INVISIBLE);
				return;
			}

			// Cleared so BackScreen goes on to ShareActivity instead of only finishing.
			IsNo=false;
			OpenAd();

		}
	}
}
