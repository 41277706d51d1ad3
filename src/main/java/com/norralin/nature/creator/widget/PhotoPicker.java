/*
 * Callers subclass it and implement onComplete. showSelector offers a camera button and an album
 * button. takePhoto first creates an empty MediaStore image entry for the camera to write into,
 * and pickPhoto asks a picker for an image. The activity forwards its result here:
 * onActivityResult chooses the URI by request code, save scales and compresses the picture, and
 * the path goes to onComplete, or a toast appears when nothing could be saved. The context must be
 * an Activity, because it starts the requests.
 */
package com.norralin.nature.creator.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.norralin.nature.R;
import com.prilavan.widgetx.ButtonClickListener;
import com.prilavan.widgetx.MaterialDialog;
import com.prilavan.widgetx.ToastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for a photo from the camera or the album. The picture is scaled down to the screen, saved
 * as <external storage>/<directory>/<fileName>.jpg (at most maxSize KB) and handed to onComplete.
 * The owning activity passes its results to onActivityResult.
 */
public abstract class PhotoPicker {

	/**
	 * The owning activity must forward these codes unchanged, so onActivityResult can tell a
	 * camera result from an album result.
	 */
	public static final int REQUEST_CAMERA = 10001;
	public static final int REQUEST_ALBUM = 10002;

	private final Context context;
	/**
	 * Last dialog from showSelector, kept so dismissSelector can close it.
	 */
	private MaterialDialog selector;
	private boolean clearTemp = true;
	private int maxSize = 0;
	private String directory = "";
	/**
	 * Without a setFileName call, the picture is saved as photo.jpg.
	 */
	private String fileName = "photo";
	/** where the camera writes its photo */
	private Uri cameraUri;

	public PhotoPicker(Context context) {
		this.context = context;
	}

	/**
	 * Whether the camera's own copy of the photo is deleted once it is saved.
	 */
	public void setClearTemp(boolean clearTemp) {
		this.clearTemp = clearTemp;
	}

	/**
	 * @param maxSize KB of the saved JPEG; 0 for no limit
	 */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * @param directory under external storage, e.g. "NatureCreator/images"
	 */
	public void setDirectory(String directory) {
		this.directory = directory;
	}

	/**
	 * @param fileName the saved picture's name without ".jpg"
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void showSelector() {
		// Each call builds a new dialog, which replaces the one dismissSelector would close.
		selector = new MaterialDialog(context);
		selector.setProgressVisibility(View.GONE);
		selector.setTitle(context.getString(R.string.loadingMapSrcChoosePicFile));
		selector.setPositiveButton(context.getString(R.string.photoPickerCamera), new ButtonClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
		selector.setNegativeButton(context.getString(R.string.photoPickerAlbum), new ButtonClickListener() {
			@Override
			public void onClick(View v) {
				pickPhoto();
			}
		});
		selector.show();
	}

	public void dismissSelector() {
		if (selector != null && selector.isShowing()) {
			selector.dismiss();
		}
	}

	private void takePhoto() {
		// The entry is created before the camera starts, so the photo has a content URI to land
		// in; onActivityResult reads cameraUri rather than the result intent.
		cameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity) context).startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * Other request codes and album results without data are ignored, so the activity can forward
	 * all of its results here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		if (requestCode == REQUEST_CAMERA) {
			uri = cameraUri;
		} else if (requestCode == REQUEST_ALBUM && data != null) {
			uri = data.getData();
		} else {
			return;
		}
		// Decoding, compressing and writing all run on the calling thread.
		String path = save(uri);
		if (path == null) {
			ToastManager.makeText(context, context.getString(R.string.loadingMapSrcCantLoadPic), Toast.LENGTH_SHORT).show();
			return;
		}
		// The camera's MediaStore entry is deleted only after a successful save, since the saved
		// file is a separate copy.
		if (requestCode == REQUEST_CAMERA && clearTemp) {
			context.getContentResolver().delete(cameraUri, null, null);
		}
		// The params map is always empty here.
		onComplete(path, new HashMap());
	}

	/**
	 * The picture scaled down by a power of two until it fits the screen, saved as JPEG with the
	 * quality lowered until it is under maxSize KB; null if it cannot be read.
	 */
	private String save(Uri uri) {
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// The longer screen side bounds both sides of the picture.
			int limit = Math.max(dm.widthPixels, dm.heightPixels);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// Doubles the sample size until the longer side fits. Example: a 4000-pixel side with
			// a 1920 limit gives 2000 at 2 and 1000 at 4, so inSampleSize ends at 4.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > limit) {
				options.inSampleSize *= 2;
			}
			// The stream is opened again because the bounds pass used up the first one.
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bitmap == null) {
				return null;
			}
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			int quality = 90;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
			// Recompresses from quality 90 in steps of 10 and stops at 10 even if the result is
			// still too large. Example: maxSize 200 allows up to 204800 bytes.
			while (maxSize > 0 && jpeg.size() > maxSize * 1024 && quality > 10) {
				quality -= 10;
				jpeg.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
			}
			File folder = new File(Environment.getExternalStorageDirectory(), directory);
			// mkdirs also creates missing parents; an existing file of the same name is
			// overwritten.
			folder.mkdirs();
			File file = new File(folder, fileName + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			jpeg.writeTo(out);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @param imagePath the saved picture
	 */
	public abstract void onComplete(String imagePath, Map params);
}
